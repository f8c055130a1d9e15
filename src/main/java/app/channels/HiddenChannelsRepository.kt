/*
 * Repository type for hidden channels, with no members of its own.
 */
package app.channels

interface HiddenChannelsRepository: LiveChannelsRepository
