// Stand-in for ConnectSDK's Util (not served by any registry here): the thread helpers and the
// Wi-Fi address look-up that the project's SSDP discovery provider uses.
package com.connectsdk.core;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Util {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Util() {
    }

    public static void runInBackground(Runnable runnable, boolean forceNewThread) {
        if (forceNewThread) {
            new Thread(runnable).start();
        } else {
            EXECUTOR.execute(runnable);
        }
    }

    public static void runOnUI(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * The device's address on the Wi-Fi network, or null when it has none.
     */
    @SuppressWarnings("deprecation")
    public static InetAddress getIpAddress(Context context) throws UnknownHostException {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return null;
        }
        byte[] bytes = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        return InetAddress.getByAddress(bytes);
    }
}
