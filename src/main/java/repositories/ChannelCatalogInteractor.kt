package repositories

import app.channel.ChannelCatalogSource

/**
 * Wraps a private channel catalog source in a class that has no body.
 */
class ChannelCatalogInteractor(private val repository: ChannelCatalogSource)
