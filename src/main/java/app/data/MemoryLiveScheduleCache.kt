/*
 * Holds live schedules per channel ID in a ConcurrentHashMap and serves a list only while it is
 * still current, judged by an injected clock that returns seconds. Each put replaces a channel's
 * whole list, and clear and reset both empty the map.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.LiveSchedule
import java.util.concurrent.ConcurrentHashMap

class MemoryLiveScheduleCache(private val getCurrentTimestampInSeconds: () -> Long) : LiveScheduleCache {
    private val schedulesByChannel = ConcurrentHashMap<Long, List<LiveSchedule>>()

    override fun putSchedules(channelId: Long, list: List<LiveSchedule>) {
        schedulesByChannel[channelId] = list
    }

    override fun getSchedules(channelId: Long): List<LiveSchedule> {
        // Cached schedules are only served while the last one has not ended yet
        val schedules = schedulesByChannel[channelId]?.takeIf { schedules ->
            val lastSchedule = schedules.lastOrNull()
            // Only the last element's endTime is checked against the clock. For example, with
            // endTime 1000 the list is served at time 1000, but at 1001 the caller gets an empty
            // list while the entry stays in the map. A stored empty list is also returned as
            // empty.
            lastSchedule != null && lastSchedule.endTime >= getCurrentTimestampInSeconds.invoke()
        }
        return schedules ?: emptyList()
    }

    override fun clear() {
        schedulesByChannel.clear()
    }

    override fun reset() {
        schedulesByChannel.clear()
    }
}
