/*
 * Holds a saved playback position for one content pid on a channel.
 */
package app.data.entity

data class PlaylistBookmarkEntity(
        val channelId: Long,
        val contentPid: String,
        val position: Long
)
