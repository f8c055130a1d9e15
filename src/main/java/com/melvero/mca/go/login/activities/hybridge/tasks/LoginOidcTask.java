/*
 * Background step that builds JSON state from the task parameters with the inherited
 * prepareForBackgroundTask and passes it to mHybridge.updateState.
 */
package com.melvero.mca.go.login.activities.hybridge.tasks;

import util.log.PayTvLog;

import android.app.Activity;

import com.melvero.mca.go.webview.hybridge.asynctask.UpdateStateTask;

import org.json.JSONObject;

public class LoginOidcTask extends UpdateStateTask {

    public LoginOidcTask(Activity target) {
        super(target);
    }

    @Override
    protected JSONObject doInBackground(Object... params) {
        JSONObject data = prepareForBackgroundTask(params);
        try {
            mHybridge.updateState(data);
        } catch (NullPointerException e) {
            PayTvLog.INSTANCE.error(e.getMessage());
        }

        // The prepared data is returned even when updateState threw a NullPointerException, which
        // is only logged.
        return data;
    }
}
