// Stand-in for ConnectSDK's SSDPClient (not served by any registry here); the project calls only
// the builder of the SSDP M-SEARCH request (UPnP device architecture, multicast 239.255.255.250).
package com.connectsdk.discovery.provider.ssdp;

public class SSDPClient {

    public static String getSSDPSearchMessage(String searchTarget) {
        return "M-SEARCH * HTTP/1.1\r\n"
                + "HOST: 239.255.255.250:1900\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "MX: 5\r\n"
                + "ST: " + searchTarget + "\r\n"
                + "\r\n";
    }
}
