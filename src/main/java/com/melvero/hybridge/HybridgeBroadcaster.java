package com.melvero.hybridge;

import android.webkit.WebView;

import org.json.JSONObject;

import java.util.Map;
import java.util.Observable;
import java.util.WeakHashMap;

/**
 * One per web view: hands every state update that a hybrid page's actions produce to the observers
 * (screens and view models) registered with it.
 */
public class HybridgeBroadcaster extends Observable {

    private static final Map<WebView, HybridgeBroadcaster> INSTANCES = new WeakHashMap<>();

    public static synchronized HybridgeBroadcaster getInstance(WebView webView) {
        HybridgeBroadcaster broadcaster = INSTANCES.get(webView);
        if (broadcaster == null) {
            broadcaster = new HybridgeBroadcaster();
            INSTANCES.put(webView, broadcaster);
        }
        return broadcaster;
    }

    /** Notifies every observer with the page's message, "action" field included. */
    public void updateState(JSONObject data) {
        setChanged();
        notifyObservers(data);
    }
}
