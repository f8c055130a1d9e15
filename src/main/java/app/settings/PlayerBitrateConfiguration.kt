package app.settings

/**
 * Unified player bitrate configuration for DASH and HLS streaming protocols.
 *
 * Bundles all manifest type, quality tier, and content type parameters
 * into a single immutable object.
 */
data class PlayerBitrateConfiguration(
    val dashMaxBitrateLiveLD: Long,
    val dashMaxBitrateLiveSD: Long,
    val dashMaxBitrateLiveHD: Long,
    val dashMaxBitrateLive4K: Long,
    val dashMaxBitrateVodLD: Long,
    val dashMaxBitrateVodSD: Long,
    val dashMaxBitrateVodHD: Long,
    val dashMaxBitrateVod4K: Long,
    val hlsMaxBitrateLiveLD: Long,
    val hlsMaxBitrateLiveSD: Long,
    val hlsMaxBitrateLiveHD: Long,
    val hlsMaxBitrateLive4K: Long,
    val hlsMaxBitrateVodLD: Long,
    val hlsMaxBitrateVodSD: Long,
    val hlsMaxBitrateVodHD: Long,
    val hlsMaxBitrateVod4K: Long,
)
