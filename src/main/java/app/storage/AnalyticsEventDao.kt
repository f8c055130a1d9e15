/*
 * Declares Room access to stored analytics events: inserting one event, counting them, reading a
 * batch and deleting up to an id.
 */
package app.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import app.data.entity.AnalyticsEventEntity

@Dao
interface AnalyticsEventDao {
    @Insert
    fun insertEvent(analyticEvent: AnalyticsEventEntity): Long

    /**
     * Compares the row id with the given value, so every row with an id up to and including it is
     * removed.
     */
    @Query("delete from analyticEvents where id <= :lastItemTimeStamp")
    fun deleteEventsBefore(lastItemTimeStamp: Long)

    /**
     * Without an ORDER BY, which 2000 rows come back when more are stored is left to the database.
     */
    @Query("select id, eventName, eventCategory, eventLabel, eventValue, params, time from analyticEvents LIMIT 2000")
    suspend fun getEvents(): List<AnalyticsEventEntity>

    @Query("select COUNT(*) from analyticEvents")
    fun getEventCount(): Int
}
