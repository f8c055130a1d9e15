/*
 * Declares caching of live schedule lists per channel ID, with separate clear and reset calls.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.LiveSchedule

interface LiveScheduleCache {
    fun putSchedules(channelId: Long, list: List<LiveSchedule>)
    fun getSchedules(channelId: Long): List<LiveSchedule>?
    fun clear()
    fun reset()
}
