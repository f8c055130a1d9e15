/*
 * Adapts a Room bookmark DAO to the playlist bookmark store, with channel id as the key. The DAO
 * is fetched from the database on every call, and mapper extensions convert between entities and
 * PlaylistBookmark; getBookmark yields null when the DAO returns no row.
 */
package com.melvero.mca.gvpclient.db.room.datasources

import app.data.PlaylistBookmarkStore
import com.melvero.mca.gvpclient.db.room.PlaylistBookmarkDatabase
import com.melvero.mca.gvpclient.model.app.PlaylistBookmark
import com.melvero.mca.gvpclient.model.app.toPlaylistBookmark
import com.melvero.mca.gvpclient.model.app.toPlaylistBookmarkEntity

class RoomPlaylistBookmarkDataSourceImpl(
	private val roomDatabase: PlaylistBookmarkDatabase
) : PlaylistBookmarkStore {
	override suspend fun getBookmark(channelId: Long) =
		roomDatabase.playlistBookmarkDao().getBookmark(channelId)?.toPlaylistBookmark()

	override suspend fun saveBookmark(channelId: Long, playlistBookmark: PlaylistBookmark) {
		roomDatabase.playlistBookmarkDao()
			.saveBookmark(playlistBookmark.toPlaylistBookmarkEntity(channelId))
	}

	override suspend fun reset() = roomDatabase.playlistBookmarkDao().clearBookmarks()
}
