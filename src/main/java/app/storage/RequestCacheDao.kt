/*
 * Declares Room access to cached paginated requests, looked up by cache key, saved with
 * replace-on-conflict and cleared all at once.
 */
package app.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.data.entity.PaginatedRequestEntity

@Dao
interface RequestCacheDao {
    /**
     * The key is matched as a substring, so any stored key that contains it qualifies, and only
     * one row is returned.
     */
    @Query("select * from paginatedRequests where cacheKey like '%' || :cacheKey || '%'")
    fun getPaginatedRequest(cacheKey: String): PaginatedRequestEntity?

    @Query("delete from paginatedRequests")
    suspend fun clearRequests()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePaginatedRequest(paginatedRequest: PaginatedRequestEntity)
}
