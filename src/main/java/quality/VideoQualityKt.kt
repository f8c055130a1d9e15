/*
 * Picks the quality with the highest code among several, and maps an exact enum name string back
 * to a quality.
 */
package quality

fun max(vararg qualities: VideoQuality): VideoQuality {
    if (qualities.isEmpty()) {
        return VideoQuality.UNKNOWN
    }
    // The highest code wins, so max(HD, LD) returns LD because 4 > 2, and UHD_4K with code 1 beats
    // only UNKNOWN.
    return qualities.maxByOrNull { it.code } ?: VideoQuality.UNKNOWN
}

fun String.fromName(): VideoQuality {
    // Matching is exact and case-sensitive, so both "hd" and "UNKNOWN" map to UNKNOWN.
    return when (this) {
        "UHD_4K" -> VideoQuality.UHD_4K
        "HD" -> VideoQuality.HD
        "SD" -> VideoQuality.SD
        "LD" -> VideoQuality.LD
        else -> VideoQuality.UNKNOWN
    }
}
