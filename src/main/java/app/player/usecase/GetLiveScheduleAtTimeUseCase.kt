/*
 * Looks up a channel's live schedule at a given second by passing the channel id and time to the
 * repository; the result may be null.
 */
package app.player.usecase

import app.schedule.LiveScheduleRepository
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule

class GetLiveScheduleAtTimeUseCase(private val liveScheduleRepository: LiveScheduleRepository) {

    suspend fun getLiveScheduleAtTime(liveChannel: LiveChannel, timestampInSeconds: Long): LiveSchedule? =
        liveScheduleRepository.getLiveSchedule(liveChannel.id, timestampInSeconds)
}
