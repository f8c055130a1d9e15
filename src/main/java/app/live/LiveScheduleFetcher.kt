/*
 * Exposes one suspend call that gets a channel's current program from the schedule repository and
 * passes its nullable result through unchanged.
 */
package app.live

import app.schedule.LiveScheduleRepository
import com.melvero.mca.gvpclient.model.app.LiveSchedule

class LiveScheduleFetcher(private val liveScheduleRepository: LiveScheduleRepository) {
    suspend fun getLiveSchedule(channelId: Long): LiveSchedule? {
        return liveScheduleRepository.getCurrentProgram(channelId)
    }
}
