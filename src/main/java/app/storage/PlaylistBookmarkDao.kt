/*
 * Declares Room access to playlist bookmarks: one lookup by channel, clearing all of them, and
 * replacing a bookmark on save.
 */
package app.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.data.entity.PlaylistBookmarkEntity

@Dao
interface PlaylistBookmarkDao {
    /**
     * The LIKE pattern wraps the id in wildcards, so 12 also matches 112 or 123, and only one row
     * is returned.
     */
    @Query("select * from playlistBookmarks where channelId like '%' || :channelId || '%'")
    suspend fun getBookmark(channelId: Long): PlaylistBookmarkEntity?

    @Query("delete from playlistBookmarks")
    suspend fun clearBookmarks()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveBookmark(playlistBookmarkEntity: PlaylistBookmarkEntity): Long
}
