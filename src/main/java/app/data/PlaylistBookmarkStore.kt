/*
 * Declares suspend saving and lookup of playlist bookmarks keyed by channel ID, plus a reset.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.PlaylistBookmark

interface PlaylistBookmarkStore {
    suspend fun getBookmark(channelId: Long): PlaylistBookmark?
    suspend fun saveBookmark(channelId: Long, playlistBookmark: PlaylistBookmark)
    suspend fun reset()
}
