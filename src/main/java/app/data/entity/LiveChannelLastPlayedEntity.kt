/*
 * Pairs a profile identifier with a channel identifier; both fields are required.
 */
package app.data.entity

data class LiveChannelLastPlayedEntity(
    val profileId: String,
    val channelId: Long
)
