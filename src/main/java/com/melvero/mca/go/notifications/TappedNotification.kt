package com.melvero.mca.go.notifications

import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import app.analytics2.Breadcrumb
import app.di3.Qualifiers
import app.events.CalendarEventRequest
import app.result.OutcomeUtils
import app.schedule.LiveScheduleRepository
import app.session4.AppPreferences
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.ProductType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import navigation.Analytics
import org.greenrobot.eventbus.EventBus
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The launch flow's reader of a tapped notification. NotificationActivity (or Splash, for a tap made
 * signed out) records the tap in the preferences that NotificationService fills, with the tapped notification's
 * own content from its PendingIntent; the home's deep-link handling then opens it once: the content's detail or,
 * for "Remind me", the calendar reminder (BaseActivity's calendar delegate) of the programme, or of the channel's
 * programme at the notification's start.
 */
object TappedNotification : KoinComponent {

    private fun preferences() = PreferenceManager.getDefaultSharedPreferences(get<Context>())

    /** Records the content of the tapped notification [intent], over the last push's that NotificationService saved. */
    @JvmStatic
    fun keep(intent: Intent) {
        if (!intent.hasExtra("id")) return
        preferences().edit()
            .putLong("id", intent.getLongExtra("id", -1))
            .putInt("type", intent.getIntExtra("type", -1))
            .putLong("eventstart", intent.getLongExtra("eventstart", 0))
            .putInt("notificationid", intent.getIntExtra("notificationid", 0))
            .putBoolean("CREATE_REMINDER_ACTION", intent.action == "GCM_NOTIFICATION_REMINDER")
            .apply()
    }

    /** Opens a recorded tap, once; whether there was one. */
    fun openIfTapped(): Boolean {
        val preferences = preferences()
        if (!preferences.getBoolean("notification_clicked", false)) return false
        preferences.edit().putBoolean("notification_clicked", false).apply()
        val id = preferences.getLong("id", -1)
        val type = ProductType.fromInt(preferences.getInt("type", -1))
        val notificationId = preferences.getInt("notificationid", 0)
        AppPreferences.lastNotificationId = notificationId.toString()
        if (id < 0) return true
        val scope = get<CoroutineScope>(Qualifiers.ioScopeQualifier)
        val breadcrumb = Breadcrumb.Builder().setProductType(type).setNotificationId(notificationId)
        when {
            preferences.getBoolean("CREATE_REMINDER_ACTION", false) -> scope.launch {
                val repository = get<LiveScheduleRepository>()
                // A channel's notification names its programme by the start, in ms; the lookups take seconds
                val start = preferences.getLong("eventstart", 0) / 1000
                val schedule = if (type == ProductType.LIVECHANNEL) {
                    repository.getLiveSchedule(id, start) ?: OutcomeUtils.valueOrNull(repository.getLiveScheduleOnChannelByTime(id, start))
                } else repository.getProgram(id) ?: OutcomeUtils.valueOrNull(repository.getLiveScheduleById(id))
                schedule?.let { EventBus.getDefault().post(CalendarEventRequest(it, notificationId)) }
            }
            type == ProductType.LIVEPROGRAM ->
                Analytics.openLiveSchedule(id, breadcrumb.setEventType(AnalyticsEventType.BROWSE_NOTIFICATION_LIVE_DETAIL).build(), scope)
            else -> Analytics.openList(id, breadcrumb.setEventType(when (type) {
                ProductType.LIVE_SERIES -> AnalyticsEventType.BROWSE_NOTIFICATION_LIVE_SERIE
                ProductType.VODCHANNEL -> AnalyticsEventType.BROWSE_NOTIFICATION_VODCHANNEL
                ProductType.SUBSCRIPTION -> AnalyticsEventType.BROWSE_NOTIFICATION_SUBSCRIPTION_DETAIL
                else -> AnalyticsEventType.BROWSE_NOTIFICATION_VOD_DETAIL
            }).build())
        }
        return true
    }
}
