package com.melvero.mca.go.webview.hybridge.asynctask;

import util.log.PayTvLog;

import android.app.Activity;
import android.os.AsyncTask;
import android.webkit.JsPromptResult;

import com.melvero.hybridge.HybridgeBroadcaster;

import org.json.JSONObject;

/**
 * params must be, in order, the JSONObject to update, the JsPromptResult and the
 * HybridgeBroadcaster. Other types fail with ClassCastException, and fewer than three fail with an
 * index error.
 */
public class UpdateStateTask extends AsyncTask<Object, Void, JSONObject> {

	// Hybridge objects
	protected JsPromptResult mResult;
	protected HybridgeBroadcaster mHybridge;	// Hybridge broadcaster
	
	// Constructor
	public UpdateStateTask(Activity act) {
	}
	
	// Processing parameters
	protected JSONObject prepareForBackgroundTask(Object... params)
	{
		JSONObject mJsonObject;		// Object to add to the response
		
		// Keep the parameters
		mJsonObject = (JSONObject) params[0];
		mResult = (JsPromptResult) params[1];
		mHybridge = (HybridgeBroadcaster) params[2];
		
		return mJsonObject;
	}
	
	@Override
	protected JSONObject doInBackground(Object... params)
	{
		JSONObject mJsonObject;			// Object to complete and return
		
		// Initialize json object
		mJsonObject = prepareForBackgroundTask(params);
		
		try {
			mHybridge.updateState(mJsonObject);
		}
		catch (Exception e)
		{
			// The failure is logged; the object is returned unchanged, as the login tasks do
			PayTvLog.INSTANCE.error(e.getMessage());
		}//try-catch
		
		return mJsonObject;		
	}//doInBackground
	
	@Override
	protected void onPostExecute(JSONObject mJsonObject)
	{
		// This runs on the main thread after the background work ends. The prompt is answered with
		// the object whether or not updateState threw, and a null object throws here.
		mResult.confirm(mJsonObject.toString());
	}//onPostExecute

}//AsyncTask
