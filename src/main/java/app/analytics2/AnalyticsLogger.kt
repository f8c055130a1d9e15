/*
 * Sends analytics events to Firebase Analytics after writing the event's bundle to the info log.
 * Notification receipt is recorded as a fixed event that carries device, notification and user
 * identifiers.
 */
package app.analytics2

import android.content.Context
import android.os.Bundle
import app.breadcrumb.model.DeviceInfo
import push.PushNotification
import app.session4.AppPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import util.log.PayTvLog

object AnalyticsLogger : KoinComponent {
    fun logEvent(event: String, bundle: Bundle) {
        PayTvLog.i { bundle.toString() }
        // The Context is fetched from the Koin container on every call, so Koin must be started
        // before any event is logged.
        val context = get<Context>()
        val analytics = FirebaseAnalytics.getInstance(context)
        analytics.logEvent(event, bundle)
    }

    fun logNotificationReceived(notification: PushNotification) {
        PayTvLog.i { notification.toString() }
        val bundle = Bundle().apply {
            putString("deviceId", get<DeviceInfo>().deviceId)
            putInt("notificationId", notification.notificationId)
            putString("userId", AppPreferences.instance.externalUserId)
        }
        logEvent("notifReceived", bundle)
    }
}
