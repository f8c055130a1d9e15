package app.events

import com.melvero.mca.gvpclient.model.app.LiveSchedule

/**
 * Asks the current screen to add a reminder for the schedule to the device calendar.
 */
data class CalendarEventRequest @JvmOverloads constructor(
    val schedule: LiveSchedule,
    val notificationId: Int = -1
)
