package com.melvero.hybridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Puts the bridge into every page it finishes loading: window.Hybridge with the actions the app
 * handles, the app's custom data, and send(action, data), which hands a message to
 * {@link HybridgeWebChromeClient} and returns the app's answer. The page hears "hybridgeready" once
 * the bridge stands.
 */
public class HybridgeWebViewClient extends WebViewClient {

    static final String PROMPT_TAG = "hybridge";

    private final JsAction[] actions;
    private final JSONObject customData;

    public HybridgeWebViewClient(JsAction[] actions, JSONObject customData) {
        this.actions = actions;
        this.customData = customData;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        JSONArray names = new JSONArray();
        for (JsAction action : actions) {
            names.put(action.getAction());
        }
        view.evaluateJavascript("(function(){window.Hybridge={actions:" + names + ",data:" + customData
                + ",send:function(action,data){var m=data||{};m.action=action;"
                + "var r=window.prompt(JSON.stringify(m),'" + PROMPT_TAG + "');return r?JSON.parse(r):null;}};"
                + "document.dispatchEvent(new Event('hybridgeready'));})();", null);
    }
}
