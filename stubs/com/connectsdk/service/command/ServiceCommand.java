// Stand-in for ConnectSDK's ServiceCommand (not served by any registry here): one request to a
// device service, its target URL, its payload, its HTTP method (POST unless set) and the listener
// that gets the answer.
package com.connectsdk.service.command;

import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.listeners.ResponseListener;

public class ServiceCommand<T extends ResponseListener<?>> {

    private final String target;
    private final Object payload;
    private final T responseListener;
    private String httpMethod = "POST";

    public ServiceCommand(DeviceService service, String target, Object payload, T responseListener) {
        this.target = target;
        this.payload = payload;
        this.responseListener = responseListener;
    }

    public String getTarget() {
        return target;
    }

    public Object getPayload() {
        return payload;
    }

    public T getResponseListener() {
        return responseListener;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }
}
