package app.epg

import app.config2.GvpConfigFacade
import java.util.Calendar

/** Midnight of the server's current day, in seconds: the guide's first day starts there. */
fun GvpConfigFacade.getEpgStartTime(): Long {
    val calendar = Calendar.getInstance().apply {
        timeInMillis = currentTimeMillis()
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    return calendar.timeInMillis / 1000
}

/** Schedules are refreshed from the start of the guide. */
fun GvpConfigFacade.getScheduleStartTime(): Long = getEpgStartTime()

/** The start of the guide in milliseconds: the first day the date picker offers. */
fun GvpConfigFacade.startDate(): Long = getEpgStartTime() * 1000
