/*
 * Declares Room access to each profile's last-played live channels: reading them, clearing them
 * per profile or for all profiles, and upserting one entry.
 */
package app.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.data.entity.LiveChannelLastPlayedEntity

@Dao
interface LiveChannelDao {
    /**
     * Entries come back newest first, ordered by timeStamp descending.
     */
    @Query("select * from liveChannelLastPlayed where profileId = :profileId order by timeStamp desc")
    suspend fun getLastPlayedChannels(profileId: String): List<LiveChannelLastPlayedEntity>

    @Query("delete from liveChannelLastPlayed where profileId = :profileId")
    suspend fun clearLastPlayed(profileId: String)

    @Query("delete from liveChannelLastPlayed")
    suspend fun clearAllLastPlayed()

    /**
     * REPLACE overwrites an existing row that has the same key instead of failing, and the
     * returned Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLastPlayed(liveChannelLastPlayed: LiveChannelLastPlayedEntity): Long
}
