// Stand-in for ConnectSDK's DIALService (not served by any registry here). DIAL runs over plain
// HTTP, so sending a command is one request to its target: the payload, if any, is the text body
// of a POST; a 2xx answer's body goes to the listener's onSuccess, anything else to onError.
package com.connectsdk.service;

import com.connectsdk.core.Util;
import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommand;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceDescription;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DIALService extends DeviceService {

    public static final String ID = "DIAL";

    public DIALService(ServiceDescription serviceDescription) {
        super(serviceDescription);
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "urn:dial-multiscreen-org:service:dial:1");
    }

    @Override
    public String getServiceName() {
        return ID;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void sendCommand(ServiceCommand<?> command) {
        ResponseListener<Object> listener = (ResponseListener<Object>) command.getResponseListener();
        // The listener is called directly on the background thread, whereas ConnectSDK's own
        // DIALService hands its results to the listener through Util.postSuccess and
        // Util.postError, which post them to the main thread.
        Util.runInBackground(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(command.getTarget()).openConnection();
                connection.setRequestMethod(command.getHttpMethod());
                Object payload = command.getPayload();
                if (payload != null && "POST".equals(command.getHttpMethod())) {
                    byte[] body = payload.toString().getBytes(StandardCharsets.UTF_8);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "text/plain; charset=\"utf-8\"");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    fail(listener, new ServiceCommandError(code, connection.getResponseMessage()));
                    return;
                }
                String text;
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                }
                if (listener != null) {
                    listener.onSuccess(text);
                }
            } catch (IOException | RuntimeException e) {
                fail(listener, new ServiceCommandError(0, String.valueOf(e.getMessage())));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }, false);
    }

    private static void fail(ResponseListener<Object> listener, ServiceCommandError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
