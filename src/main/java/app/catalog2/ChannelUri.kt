package app.catalog2

/**
 * Same fields and defaults as CatalogUri, but equals never matches an instance of the other type.
 */
data class ChannelUri(
        val channelId: Long = -1, // Channel id
        val subChannelId: Long? = 0, // Subchannel id
        val index: Int = 0 // Item index focused in catalog
)
