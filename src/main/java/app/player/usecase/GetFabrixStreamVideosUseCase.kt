/*
 * Returns at most one catch-up video for a live schedule entry, or an empty list when any gate
 * fails. The gates run in order: channel and schedule both present, the channel id matches the
 * requested one and start over is on, then the ADVANCED_TV service is enabled. Only after all pass
 * is the EPG repository asked for catch-up videos over the schedule's start and end.
 */
package app.player.usecase

import app.epg.EPGRepository as EpgRepository
import app.format.MediaRepository
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.ServiceTypeName
import user.usecases.IsUserServiceEnabledUseCase

class GetFabrixStreamVideosUseCase(
    private val epgRepository: EpgRepository,
    private val videoInfoProvider: MediaRepository,
    private val isUserServiceEnabledUseCase: IsUserServiceEnabledUseCase
) {
    suspend operator fun invoke(
        liveChannel: LiveChannel?,
        liveSchedule: LiveSchedule?,
        cdnVideos: List<Video>,
        channelId: Long?,
        licenseServerUrlWidevine: String
    ): List<Video> {
        if (liveSchedule == null || liveChannel == null) {
            return emptyList()
        }

        // Only the requested channel, and only when it supports start over
        if (liveChannel.id != channelId || liveChannel.isStartOver.not()) {
            return emptyList()
        }
        if (isUserServiceEnabledUseCase
                .isServiceEnabled(ServiceTypeName.ADVANCED_TV).not()
        ) {
            return emptyList()
        }
        val catchUpVideos = epgRepository.getCatchupVideos(
            channelId,
            liveSchedule.startTime,
            liveSchedule.endTime,
            cdnVideos,
            licenseServerUrlWidevine
        )
        // A null pick also yields an empty list, so callers never get a list holding null.
        val video = videoInfoProvider.pickVideo(catchUpVideos) ?: return emptyList()
        return listOf(video)
    }
}
