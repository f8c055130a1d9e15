// Stand-in for ConnectSDK's ResponseListener (not served by any registry here).
package com.connectsdk.service.capability.listeners;

import com.connectsdk.service.command.ServiceCommandError;

public interface ResponseListener<T> {

    void onSuccess(T response);

    void onError(ServiceCommandError error);
}
