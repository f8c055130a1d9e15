/*
 * Loads a channel's streams from the live stream repository and sets the license server URL on
 * each stream whose streaming type is DASHAVC; other streams are returned as they are.
 */
package app.player.usecase

import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.StreamType
import app.license.LicenseConfig
import app.livestream.LiveStreamRepository

class GetCDNStreamVideosUseCase(
    private val liveStreamRepository: LiveStreamRepository,
) {
    suspend operator fun invoke(channelId: Long): List<Video> {

        return liveStreamRepository.getStreamsForChannel(channelId = channelId)
            .onEach { liveStream ->
                if (liveStream.streamingType == StreamType.DASHAVC) {
                    liveStream.licenseServerUrl = LicenseConfig.licenseServerUrl()
                }
            }
    }
}
