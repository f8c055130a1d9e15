package com.melvero.hybridge;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * An action a hybrid page may send to the app: its name in the page's message and the task that
 * handles it. The task is built with the host Activity and run with the message's JSON object, the
 * prompt to answer and the web view's {@link HybridgeBroadcaster}.
 */
public interface JsAction {

    /** The name the page sends in the message's "action" field. */
    String getAction();

    /** The task class; it must have a public constructor taking an Activity. */
    Class<? extends AsyncTask<Object, Void, JSONObject>> getTask();
}
