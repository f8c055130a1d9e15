/*
 * Video quality levels keyed by integer codes, with lookup from a code that may be null.
 */
package quality

enum class VideoQuality(val code: Int) {
    UNKNOWN(0),
    UHD_4K(1),
    HD(2),
    SD(3),
    LD(4);

    companion object {
        /**
         * A null or unmatched code, such as 7, yields UNKNOWN.
         */
        fun fromCode(value: Int?): VideoQuality =
            entries.firstOrNull { value != null && it.code == value } ?: UNKNOWN
    }
}
