package repositories

import app.channel.ChannelCatalogSource

/**
 * Keeps a channel catalog source privately and declares no members of its own.
 */
class ChannelCatalogHolder(private val repository: ChannelCatalogSource)
