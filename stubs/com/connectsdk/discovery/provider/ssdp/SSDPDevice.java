// Stand-in for ConnectSDK's SSDPDevice (not served by any registry here): fetches the UPnP device
// description at a discovered location and reads the fields the project copies from it. The
// service list holds the serviceType of each <service> element.
package com.connectsdk.discovery.provider.ssdp;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class SSDPDevice {

    public String UUID;
    public String friendlyName;
    public String modelName;
    public String modelNumber;
    public String modelDescription;
    public String manufacturer;
    public String applicationURL;
    public String locationXML;
    public String serviceURI;
    public int port;
    /**
     * This list holds plain serviceType strings, whereas ConnectSDK's SSDPDevice keeps Service
     * objects here.
     */
    public List<String> serviceList = new ArrayList<>();
    public Map<String, List<String>> headers = new HashMap<>();

    public SSDPDevice(URL location, String serviceFilter) throws IOException, ParserConfigurationException, SAXException {
        port = location.getPort() == -1 ? location.getDefaultPort() : location.getPort();
        serviceURI = location.getProtocol() + "://" + location.getHost();
        HttpURLConnection connection = (HttpURLConnection) location.openConnection();
        try {
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
            applicationURL = connection.getHeaderField("Application-URL");
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                locationXML = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(locationXML)));
        friendlyName = text(document, "friendlyName");
        modelName = text(document, "modelName");
        modelNumber = text(document, "modelNumber");
        modelDescription = text(document, "modelDescription");
        manufacturer = text(document, "manufacturer");
        NodeList types = document.getElementsByTagName("serviceType");
        for (int i = 0; i < types.getLength(); i++) {
            serviceList.add(types.item(i).getTextContent().trim());
        }
    }

    private static String text(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    @Override
    public String toString() {
        return "SSDPDevice[" + friendlyName + ", " + modelName + ", " + serviceURI + ":" + port + "]";
    }
}
