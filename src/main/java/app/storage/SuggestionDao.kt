/*
 * Declares Room access to per-profile suggestions: upsert, delete one by id, delete all for a
 * profile, and read the latest few.
 */
package app.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.data.entity.SuggestionEntity

@Dao
interface SuggestionDao {
    /**
     * REPLACE overwrites a suggestion that has the same key, and the returned Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSuggestion(suggestionEntity: SuggestionEntity): Long

    @Query("delete from suggestions where id = :suggestionId")
    fun deleteSuggestion(suggestionId: Long)

    @Query("delete from suggestions where profileId = :profileId")
    fun deleteSuggestions(profileId: String)

    /**
     * Only the ten most recent suggestions by timeStamp are returned, newest first.
     */
    @Query("select * from suggestions where profileId = :profileId order by timeStamp desc limit 10")
    suspend fun getSuggestions(profileId: String): List<SuggestionEntity>?
}
