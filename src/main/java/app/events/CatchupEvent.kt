package app.events

/** Opens a channel's catch-up screen, as a detail (stacked) or not. */
data class CatchupEvent(val channelId: Long, val isDetail: Boolean)
