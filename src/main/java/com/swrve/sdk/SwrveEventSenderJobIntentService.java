/*
 * Queues Swrve events for background sending. The static entry packs a user id and an event list
 * into an Intent and enqueues it under a fixed job id. onHandleWork later hands those extras to a
 * SwrveBackgroundEventSender bound to the current SDK instance.
 */
package com.swrve.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.SwrveJobIntentService;

import com.melvero.mca.go.R;

import java.util.ArrayList;

public class SwrveEventSenderJobIntentService extends SwrveJobIntentService {
    private static final int a = R.integer.swrve_event_sender_job_id;

    static void a(Context context, String userId, ArrayList<String> eventsList) {
        final Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.putStringArrayListExtra("swrve_wakeful_events", eventsList);
        enqueueWork(context, SwrveEventSenderJobIntentService.class, a, intent);
    }


    @Override
    public void onHandleWork(Intent intent) {
        final Bundle extras = intent.getExtras();
        try {
            // The cast expects the registered instance to be a Swrve. A failed cast, like any
            // exception from the sender, is logged with the extras rather than rethrown.
            final Swrve sdk = (Swrve) SwrveSDKBase.getInstance();
            SwrveBackgroundEventSender swrveEventSender = new SwrveBackgroundEventSender(sdk, getApplicationContext());
            swrveEventSender.handleSendEvents(extras);
        } catch (Exception e) {
            SwrveLogger.e("SwrveEventSenderJobIntentService exception (extras: %s): ", e, extras);
        }
    }

}
