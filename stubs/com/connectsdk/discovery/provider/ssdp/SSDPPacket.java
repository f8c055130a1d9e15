// Stand-in for ConnectSDK's SSDPPacket (not served by any registry here): one received SSDP
// datagram split into its start line (type) and its headers, keyed in upper case.
package com.connectsdk.discovery.provider.ssdp;

import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SSDPPacket {

    private final DatagramPacket datagramPacket;
    private final Map<String, String> data = new HashMap<>();
    private String type;

    public SSDPPacket(DatagramPacket datagramPacket) {
        this.datagramPacket = datagramPacket;
        String text = new String(datagramPacket.getData(), datagramPacket.getOffset(), datagramPacket.getLength(), StandardCharsets.UTF_8);
        for (String line : text.split("\r\n|\n")) {
            if (type == null) {
                type = line.trim();
                continue;
            }
            int colon = line.indexOf(':');
            if (colon > 0) {
                data.put(line.substring(0, colon).trim().toUpperCase(Locale.US), line.substring(colon + 1).trim());
            }
        }
    }

    public DatagramPacket getDatagramPacket() {
        return datagramPacket;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getType() {
        return type;
    }
}
