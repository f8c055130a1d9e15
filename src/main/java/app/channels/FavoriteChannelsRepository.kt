/*
 * Repository type for favorite channels, with no members of its own.
 */
package app.channels

interface FavoriteChannelsRepository: LiveChannelsRepository
