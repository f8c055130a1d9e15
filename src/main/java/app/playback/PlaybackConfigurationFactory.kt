/*
 * Turns the GVP configuration into one PlaybackConfiguration per call. The live flag picks the
 * live or VoD buffering times, their fallback and the per-quality bitrate caps. Timeouts, retry
 * counts, quality-switch timings and frame limits are the same for both. Most values are copied in
 * when the object is built. The three lambdas at the end read the configuration each time the
 * player calls them, so those values can change during playback.
 */
package app.playback

import app.config2.GvpConfigFacade
import app.settings.PlayerConfig.PlayerConfigDefaults
import com.melvero.mca.gvpclient.model.player.PlayerBufferingTimes

/**
 * Builds the player's [PlaybackConfiguration] for live or for VoD (recordings included) from the GVP
 * configuration. Each call reads the configuration again, so a new one applies to the next player.
 */
object PlaybackConfigurationFactory {

    /**
     * true takes every Live field and the live buffering times; false takes the Vod ones, which
     * recordings use too.
     */
    fun create(isLive: Boolean): PlaybackConfiguration {
        val config = GvpConfigFacade
        // One object holds the caps for both modes, for DASH and HLS at LD, SD, HD and 4K. The
        // fields below pick one of each pair.
        val bitrates = PlayerConfigDefaults.getBitrateLimits(config)
        val buffering = if (isLive) PlayerConfigDefaults.getLiveBufferingTimes(config) else PlayerConfigDefaults.getVodBufferingTimes(config)
        val fallback = if (isLive) PlayerConfigDefaults.getLiveBufferingTimesFallback(config) else PlayerConfigDefaults.getVodBufferingTimesFallback(config)
        // The primary buffering times go to DASH and the fallback times to HLS. A missing SD cap
        // for L3 devices becomes -1L. For example, on live, dashMaxBitrateHD gets
        // dashMaxBitrateLiveHD.
        return PlaybackConfiguration(
            dashBufferingTime = buffering.toBufferingTime(),
            hlsBufferingTime = fallback.toBufferingTime(),
            bitrateConfig = BitrateConfiguration(
                sdBitrateMaximumForL3Devices = PlayerConfigDefaults.getSdBitrateMaximumForL3Devices(config) ?: -1L,
                dashInitialBitrate = PlayerConfigDefaults.getDashInitialBitrate(config),
                hlsInitialBitrate = PlayerConfigDefaults.getHlsInitialBitrate(config),
                dashMaxBitrateLD = if (isLive) bitrates.dashMaxBitrateLiveLD else bitrates.dashMaxBitrateVodLD,
                dashMaxBitrateSD = if (isLive) bitrates.dashMaxBitrateLiveSD else bitrates.dashMaxBitrateVodSD,
                dashMaxBitrateHD = if (isLive) bitrates.dashMaxBitrateLiveHD else bitrates.dashMaxBitrateVodHD,
                dashMaxBitrate4K = if (isLive) bitrates.dashMaxBitrateLive4K else bitrates.dashMaxBitrateVod4K,
                hlsMaxBitrateLD = if (isLive) bitrates.hlsMaxBitrateLiveLD else bitrates.hlsMaxBitrateVodLD,
                hlsMaxBitrateSD = if (isLive) bitrates.hlsMaxBitrateLiveSD else bitrates.hlsMaxBitrateVodSD,
                hlsMaxBitrateHD = if (isLive) bitrates.hlsMaxBitrateLiveHD else bitrates.hlsMaxBitrateVodHD,
                hlsMaxBitrate4K = if (isLive) bitrates.hlsMaxBitrateLive4K else bitrates.hlsMaxBitrateVod4K,
            ),
            drmRequestTimeout = PlayerConfigDefaults.getDrmRequestTimeout(config),
            manifestRequestTimeout = PlayerConfigDefaults.getManifestRequestTimeout(config),
            drmMinRetryTimes = PlayerConfigDefaults.getDrmMinRetryTimes(config),
            manifestMinRetryTimes = PlayerConfigDefaults.getManifestMinRetryTimes(config),
            fragmentMinRetryTimes = PlayerConfigDefaults.getFragmentMinRetryTimes(config),
            minDurationForQualityIncreaseMs = PlayerConfigDefaults.getMinDurationForQualityIncrease(config),
            maxDurationForQualityDecreaseMs = PlayerConfigDefaults.getMaxDurationForQualityDecrease(config),
            bufferedFractionToLiveEdgeForQualityIncrease = PlayerConfigDefaults.getBufferedFractionForQualityIncrease(config),
            exoplayerAsyncModeEnabled = PlayerConfigDefaults.isExoplayerAsyncModeEnabled(config),
            maxVideoFrameRate = PlayerConfigDefaults.getLimitedFrames(config),
            manifestPreload = PlayerConfigDefaults.isManifestPreload(config),
            presentationDelay = PlayerConfigDefaults.getPresentationDelay(config),
            isD2P3GEnabled = { config.isDtp3GEnabled },
            getNowTimestampMs = { GvpConfigFacade.getCurrentTimeMillis() },
            getUrlPlaceholder = { config.getUrlPlaceholder() },
        )
    }

    /**
     * The values are passed by position, so their order has to match the order of BufferingTime's
     * parameters: start threshold, maximum buffer, then the threshold after a rebuffer.
     */
    private fun PlayerBufferingTimes.toBufferingTime() =
        BufferingTime(bufferForPlaybackMs, maxBufferMs, bufferForPlaybackAfterRebufferMs)
}
