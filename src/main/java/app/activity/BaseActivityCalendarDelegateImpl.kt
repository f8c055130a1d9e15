/*
 * Turns CalendarEventRequest events from the default EventBus into calendar reminders. Each
 * request is kept as pending while read and then write calendar permission are obtained, in that
 * order. Once both are held, the schedule is added to the calendar and a reminder analytics event
 * is tracked. Each permission outcome is stored in AppPreferences.calendarPermissions.
 * bindActivity must run before any event arrives, because the lateinit activity supplies both the
 * context and the coroutine scope.
 */
package app.activity

import analytics.browse.AnalyticsTracker
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.calendar.CalendarReminders
import app.channel.EpgRepository
import app.events.CalendarEventRequest
import app.permission.PermissionHandler
import app.session4.AppPreferences
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.PermissionStateType
import android.content.Context
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import util.log.PayTvLog

class BaseActivityCalendarDelegateImpl: KoinComponent {
    /**
     * Reading this before bindActivity throws, because it is lateinit.
     */
    private lateinit var activity: AppCompatActivity

    /**
     * Only the latest request is held, so a new event replaces one still waiting for permission.
     */
    private var pendingEvent: CalendarEventRequest? = null
    private val permissionManager by inject<PermissionHandler>()

    private fun getActivityContext(): Context {
        return activity.applicationContext
    }

    @JvmName("permissionManager")
    private fun getPermissionManager(): PermissionHandler {
        return permissionManager
    }

    fun bindActivity(activity: AppCompatActivity) {
        this.activity = activity
        // The registration check stops a repeated bind from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun unbindActivity() {
        // Unbinding stops event delivery but keeps the activity reference.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivery on the main thread lets permission requests and the lifecycleScope launch start
     * from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CalendarEventRequest) {
        PayTvLog.i("$event")
        handleEventRequest(event)
    }

    private fun handleEventRequest(event: CalendarEventRequest) {
        // The event is stored first so the asynchronous permission callbacks can find it later.
        pendingEvent = event
        if (!getPermissionManager().hasReadCalendarPermission()) {
            requestPermission()
        } else if (!getPermissionManager().hasWriteCalendarPermission()) {
            requestFollowUpPermission()
        } else {
            AppPreferences.calendarPermissions = true
            createEventInCalendar()
        }
    }

    private fun createEventInCalendar() {
        PayTvLog.i()
        pendingEvent?.let {
            // The calendar entry is written at once. The channel lookup suspends, so tracking runs
            // later and only while the activity lifecycle is active.
            CalendarReminders.addScheduleEvent(getActivityContext(), it.schedule)
            activity.lifecycleScope.launch {
                val channel = get<EpgRepository>().getChannel(it.schedule.channelId)
                AnalyticsTracker.trackLiveEvent(
                    channel,
                    it.schedule,
                    AnalyticsEventType.BROWSE_NOTIFICATION_REMINDER,
                    -1,
                    AnalyticsContentType.UNKNOWN,
                    it.notificationId
                )
            }
        }
    }

    private fun requestPermission() {
        getPermissionManager().requestReadCalendarPermission { result -> this@BaseActivityCalendarDelegateImpl.onPermissionResult(result) }
    }

    private fun onPermissionResult(result: PermissionStateType) {
        // A granted read permission always leads on to the write request, whether or not write
        // access is already held.
        if (result.isGranted) {
            PayTvLog.i("Calendar permission is: ${getPermissionManager().hasReadCalendarPermission().toString()}")
            requestFollowUpPermission()
        } else {
            PayTvLog.i("Calendar permission is denied")
            // A denied read permission ends the chain and creates no event.
            AppPreferences.calendarPermissions = false
        }
    }

    private fun requestFollowUpPermission() {
        getPermissionManager().requestWriteCalendarPermission { result -> this@BaseActivityCalendarDelegateImpl.onFollowUpPermissionResult(result) }
    }

    private fun onFollowUpPermissionResult(result: PermissionStateType) {
        // The stored flag becomes true only on the grant path, so a denial records false.
        var granted = false
        if (result.isGranted) {
            PayTvLog.i("Calendar permission is: ${getPermissionManager().hasWriteCalendarPermission().toString()}")
            createEventInCalendar()
            granted = true
            // Clearing the request after it is used means a later grant cannot add it a second
            // time.
            pendingEvent = null
        } else {
            PayTvLog.i("Calendar permission is denied")
        }
        AppPreferences.calendarPermissions = granted
    }
}
