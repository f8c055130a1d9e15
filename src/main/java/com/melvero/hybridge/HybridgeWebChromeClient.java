/*
 * Only prompts carrying the bridge's tag are taken: the JSON message is matched by action name and
 * handed to a new task built by reflection with the view's Activity. The task receives the
 * message, the JsPromptResult and this view's broadcaster, so answering the prompt is up to it;
 * each failure on the way cancels the prompt.
 */
package com.melvero.hybridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the page's messages: the bridge script (see {@link HybridgeWebViewClient}) sends each one
 * through window.prompt as a JSON object with an "action" field. A known action runs its task, which
 * answers the prompt; any other prompt is left to the WebView.
 */
public class HybridgeWebChromeClient extends WebChromeClient {

    private final JsAction[] actions;

    public HybridgeWebChromeClient(JsAction[] actions) {
        this.actions = actions;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Untagged prompts get the default WebChromeClient handling.
        if (!HybridgeWebViewClient.PROMPT_TAG.equals(defaultValue)) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        JSONObject data;
        try {
            data = new JSONObject(message);
        } catch (JSONException e) {
            // Cancelling makes window.prompt return null, so send() in the page returns null.
            result.cancel();
            return true;
        }
        JsAction action = find(data.optString("action"));
        Activity activity = activityOf(view.getContext());
        // An unknown action name, or a view not hosted in an Activity, is refused the same way.
        if (action == null || activity == null) {
            result.cancel();
            return true;
        }
        try {
            AsyncTask<Object, Void, JSONObject> task =
                    action.getTask().getConstructor(Activity.class).newInstance(activity);
            task.execute(data, result, HybridgeBroadcaster.getInstance(view));
        } catch (ReflectiveOperationException e) {
            result.cancel();
        }
        return true;
    }

    private JsAction find(String name) {
        for (JsAction action : actions) {
            if (action.getAction().equals(name)) {
                return action;
            }
        }
        return null;
    }

    private static Activity activityOf(Context context) {
        // Unwraps context wrappers until an Activity appears; an application or other base context
        // yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
