package app.playback

import app.config2.GvpConfigFacade
import app.settings.PlayerConfig.PlayerConfigDefaults as Player
import com.melvero.mca.gvpclient.model.player.PlayerBufferingTimes

/**
 * Builds the player's [PlaybackConfiguration] for live or for VoD (recordings included) from the GVP
 * configuration. Each call reads the configuration again, so a new one applies to the next player.
 */
object PlaybackConfigurationFactory {

    fun create(isLive: Boolean): PlaybackConfiguration {
        val config = GvpConfigFacade
        val bitrates = Player.getBitrateLimits(config)
        val buffering = if (isLive) Player.getLiveBufferingTimes(config) else Player.getVodBufferingTimes(config)
        val fallback = if (isLive) Player.getLiveBufferingTimesFallback(config) else Player.getVodBufferingTimesFallback(config)
        return PlaybackConfiguration(
            dashBufferingTime = buffering.toBufferingTime(),
            hlsBufferingTime = fallback.toBufferingTime(),
            bitrateConfig = BitrateConfiguration(
                sdBitrateMaximumForL3Devices = Player.getSdBitrateMaximumForL3Devices(config) ?: -1L,
                dashInitialBitrate = Player.getDashInitialBitrate(config),
                hlsInitialBitrate = Player.getHlsInitialBitrate(config),
                dashMaxBitrateLD = if (isLive) bitrates.dashMaxBitrateLiveLD else bitrates.dashMaxBitrateVodLD,
                dashMaxBitrateSD = if (isLive) bitrates.dashMaxBitrateLiveSD else bitrates.dashMaxBitrateVodSD,
                dashMaxBitrateHD = if (isLive) bitrates.dashMaxBitrateLiveHD else bitrates.dashMaxBitrateVodHD,
                dashMaxBitrate4K = if (isLive) bitrates.dashMaxBitrateLive4K else bitrates.dashMaxBitrateVod4K,
                hlsMaxBitrateLD = if (isLive) bitrates.hlsMaxBitrateLiveLD else bitrates.hlsMaxBitrateVodLD,
                hlsMaxBitrateSD = if (isLive) bitrates.hlsMaxBitrateLiveSD else bitrates.hlsMaxBitrateVodSD,
                hlsMaxBitrateHD = if (isLive) bitrates.hlsMaxBitrateLiveHD else bitrates.hlsMaxBitrateVodHD,
                hlsMaxBitrate4K = if (isLive) bitrates.hlsMaxBitrateLive4K else bitrates.hlsMaxBitrateVod4K,
            ),
            drmRequestTimeout = Player.getDrmRequestTimeout(config),
            manifestRequestTimeout = Player.getManifestRequestTimeout(config),
            drmMinRetryTimes = Player.getDrmMinRetryTimes(config),
            manifestMinRetryTimes = Player.getManifestMinRetryTimes(config),
            fragmentMinRetryTimes = Player.getFragmentMinRetryTimes(config),
            minDurationForQualityIncreaseMs = Player.getMinDurationForQualityIncrease(config),
            maxDurationForQualityDecreaseMs = Player.getMaxDurationForQualityDecrease(config),
            bufferedFractionToLiveEdgeForQualityIncrease = Player.getBufferedFractionForQualityIncrease(config),
            exoplayerAsyncModeEnabled = Player.isExoplayerAsyncModeEnabled(config),
            maxVideoFrameRate = Player.getLimitedFrames(config),
            manifestPreload = Player.isManifestPreload(config),
            presentationDelay = Player.getPresentationDelay(config),
            isD2P3GEnabled = { config.isDtp3GEnabled },
            getNowTimestampMs = { GvpConfigFacade.getCurrentTimeMillis() },
            getUrlPlaceholder = { config.getUrlPlaceholder() },
        )
    }

    private fun PlayerBufferingTimes.toBufferingTime() =
        BufferingTime(bufferForPlaybackMs, maxBufferMs, bufferForPlaybackAfterRebufferMs)
}
