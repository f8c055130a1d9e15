package epg2

/**
 * As a data class, identical requests compare equal.
 */
internal data class UpdateChannelsByTimestamp(
    val selectedTimestamp: Long,
    val fromFilter: Boolean,
    val firstVisibleItem: Int
)
