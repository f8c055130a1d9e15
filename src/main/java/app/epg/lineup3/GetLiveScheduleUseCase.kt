package app.epg.lineup3

import app.channel3.formatTimestamp
import app.config2.GvpConfigFacade
import app.epg.getScheduleStartTime
import app.schedule.LiveScheduleRepository

/**
 * Use case that refreshes the live schedule starting from a timestamp.
 */
class GetLiveScheduleUseCase(
    private val liveScheduleRepository: LiveScheduleRepository
) {

    /**
     * When no argument is given, the default start time is read again on every call.
     */
    suspend fun refreshSchedule(startTime: Long = GvpConfigFacade.getScheduleStartTime()) {
        // The formatted start time is computed but not used.
        startTime.formatTimestamp()
        liveScheduleRepository.updateSchedulesSince(startTime)
    }
}
