/*
 * Handles a tap on a push notification. It removes the notification, then routes a free url if one
 * came in. A free url that names a known section becomes the pending deep link, and any other free
 * url is opened through DeviceUtils. Otherwise the tap is recorded in default preferences, the
 * launching intent is kept through TappedNotification, and control passes to the splash screen.
 */
package com.melvero.mca.go.notifications.activities;

import analytics.browse.AnalyticsTracker;

import app.catalog2.DeepLinkParser;

import app.session4.AppPreferences;

import app.util.DeviceUtils;

import util.log.PayTvLog;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.melvero.mca.go.login.activities.SplashActivity;
import com.melvero.mca.go.notifications.TappedNotification;

public class NotificationActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PayTvLog.INSTANCE.debug();

        // Cancel the posted notification
        cancelNotification();

        // Process incoming data if any
        String freeUrl = null;

        if (getIntent().getExtras() != null) {
            freeUrl = getIntent().getExtras().getString("freeurl");
        }

        PayTvLog.INSTANCE.debug(freeUrl);

        if (freeUrl != null) {
            AnalyticsTracker.sendFreeUrlNotification(freeUrl);
            if (DeepLinkParser.INSTANCE.isKnownSectionUrl(freeUrl)) {
                AppPreferences.setDeepLinkingUri(freeUrl);
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                startActivity(intent);
                finish();
                return;
            } else {
                try {
                    // When no app can open the url, the exception is logged and the tap falls
                    // through to the regular handling below.
                    DeviceUtils.openUrl(this, freeUrl);
                    finish();
                    return;
                } catch (ActivityNotFoundException e) {
                    PayTvLog.INSTANCE.error(e.getMessage());
                }
            }
        }
        // These flags are read later in the launch flow (TappedNotification, from the home's deep-link
        // handling). CREATE_REMINDER_ACTION is true only for
        // the GCM_NOTIFICATION_REMINDER action, which NotificationService sets on the calendar
        // button intent.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("notification_clicked", true);
            if (getIntent() != null && getIntent().getAction() != null) {
                // This value is written only when the intent has an action. The free-url intents
                // built by NotificationService have none, so in that case an earlier value stays.
                editor.putBoolean("CREATE_REMINDER_ACTION", getIntent().getAction().equals("GCM_NOTIFICATION_REMINDER"));
            }
            // commit stores synchronously, so the flags are saved before the next activity starts.
            editor.commit();
        }
        // The tapped notification's own content (its PendingIntent's extras), which the home opens
        TappedNotification.keep(getIntent());
        // Launch SplashActivity.
        if (isTaskRoot()) {
            // If other activities already sit beneath this one, finishing returns to them, so the
            // splash screen starts only for a fresh task.
            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
        }
        finish();
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Cancels only id 1, the id NotificationService.showNotification uses when it has no
            // notification id.
            notificationManager.cancel(1);
        }
    }
}
