/*
 * Records the live channel of a lineup item as last played, keyed by the current profile name, and
 * does nothing when there is no channel.
 */
package app.player.usecase

import app.channel.LiveChannelLastPlayedRepository
import app.profiles2.ProfileRepository
import com.melvero.mca.gvpclient.model.app.LineUpItem
import util.log.PayTvLog

class SaveLastPlayedChannelUseCase(
    private val liveChannelLastPlayedRepository: LiveChannelLastPlayedRepository,
    private val profileRepository: ProfileRepository,
    ) {

    suspend operator fun invoke(liveUpItem: LineUpItem?) {
        PayTvLog.d("[PORTAL] Save LastPlayed(liveUpItem: [$liveUpItem])")
        // A null item, or an item without a live channel or id, returns silently before the
        // repository is touched.
        val channelId = (liveUpItem ?: return).liveChannel?.id ?: return

        liveChannelLastPlayedRepository.insertLiveChannelLastPlayed(channelId, profileRepository.getProfileName())
        PayTvLog.d("[PORTAL] Save LastPlayed(channelId: [$channelId]) SAVED")
    }

}
