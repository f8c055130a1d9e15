/*
 * Values for updating channels to a chosen timestamp, including the first visible item.
 */
package epg2

data class UpdateChannelsByTimestamp(
    val selectedTimestamp: Long,
    val isFromFilter: Boolean,
    val firstVisibleItem: Int
)
