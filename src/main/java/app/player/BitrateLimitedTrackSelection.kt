/*
 * Caps adaptive track selection at a bitrate ceiling held outside the player. The Factory keeps
 * the timing settings and the ceiling holder, and each time the player asks for an adaptive
 * selection it builds a BitrateLimitedTrackSelection with them. Every other tuning value is fixed
 * to the AdaptiveTrackSelection defaults and the system clock. While adapting, the base class
 * checks candidate formats through canSelectFormat, and the override lowers the bandwidth estimate
 * to the holder's maxBitrate first, so formats above the ceiling are rejected.
 */
package app.player

import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection.AdaptationCheckpoint
import androidx.media3.exoplayer.upstream.BandwidthMeter
import com.google.common.collect.ImmutableList

class BitrateLimitedTrackSelection(
    group: TrackGroup,
    tracks: IntArray,
    type: Int,
    bandwidthMeter: BandwidthMeter,
    minDurationForQualityIncreaseMs: Long,
    maxDurationForQualityDecreaseMs: Long,
    bufferedFractionToLiveEdgeForQualityIncrease: Float,
    adaptationCheckpoints: ImmutableList<AdaptationCheckpoint>,
    private val bitrateLimiter: MaxBitrateHolder

) : AdaptiveTrackSelection(
    group,
    tracks,
    type,
    bandwidthMeter,
    minDurationForQualityIncreaseMs,
    maxDurationForQualityDecreaseMs,
    AdaptiveTrackSelection.DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS.toLong(),
    AdaptiveTrackSelection.DEFAULT_MAX_WIDTH_TO_DISCARD,
    AdaptiveTrackSelection.DEFAULT_MAX_HEIGHT_TO_DISCARD,
    AdaptiveTrackSelection.DEFAULT_BANDWIDTH_FRACTION,
    bufferedFractionToLiveEdgeForQualityIncrease,
    adaptationCheckpoints,
    Clock.DEFAULT
) {

    /**
     * The base Factory takes the durations as Int, so they are stored as Int here and widened to
     * Long only when a selection is built.
     */
    class Factory(
        private val minDurationForQualityIncreaseMs: Int,
        private val maxDurationForQualityDecreaseMs: Int,
        private val bufferedFractionToLiveEdgeForQualityIncrease: Float,
        private val bitrateLimiter: MaxBitrateHolder,
    ) : AdaptiveTrackSelection.Factory(
        minDurationForQualityIncreaseMs,
        maxDurationForQualityDecreaseMs,
        AdaptiveTrackSelection.DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
        AdaptiveTrackSelection.DEFAULT_MAX_WIDTH_TO_DISCARD,
        AdaptiveTrackSelection.DEFAULT_MAX_HEIGHT_TO_DISCARD,
        AdaptiveTrackSelection.DEFAULT_BANDWIDTH_FRACTION,
        bufferedFractionToLiveEdgeForQualityIncrease,
        Clock.DEFAULT
    ) {
        override fun createAdaptiveTrackSelection(
            group: TrackGroup,
            tracks: IntArray,
            type: Int,
            bandwidthMeter: BandwidthMeter,
            adaptationCheckpoints: ImmutableList<AdaptationCheckpoint>,
        ): AdaptiveTrackSelection {
            // The same holder instance goes to every selection this factory creates, so they all
            // read one shared ceiling.
            return BitrateLimitedTrackSelection(
                group,
                tracks,
                type,
                bandwidthMeter,
                minDurationForQualityIncreaseMs.toLong(),
                maxDurationForQualityDecreaseMs.toLong(),
                bufferedFractionToLiveEdgeForQualityIncrease,
                adaptationCheckpoints,
                bitrateLimiter
            )
        }
    }

    /**
     * maxBitrate is read on every call, so a changed ceiling applies at the next evaluation.
     * Example: an estimate of 8,000,000 with a ceiling of 3,000,000 becomes 3,000,000, so a
     * 5,000,000 track fails the base check while a 2,500,000 track still passes.
     */
    override fun canSelectFormat(
        format: Format,
        trackBitrate: Int,
        effectiveBitrate: Long
    ): Boolean {
        return super.canSelectFormat(
            format,
            trackBitrate,
            effectiveBitrate.coerceAtMost(bitrateLimiter.maxBitrate)
        )
    }
}
