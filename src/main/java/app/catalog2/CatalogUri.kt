package app.catalog2

/**
 * channelId defaults to -1, while subChannelId defaults to 0 and may also be null.
 */
data class CatalogUri(
        val channelId: Long = -1, // Channel id
        val subChannelId: Long? = 0, // Subchannel id
        val index: Int = 0 // Item index focused in catalog
)
