/*
 * Declares Room queries over stored live schedules, with time tests on start and end. Programs can
 * be read as current, upcoming, by type, inside a range or at an instant. Rows carry an EPG
 * version, and older versions can be deleted. Writes replace rows on conflict.
 */
package app.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.data.entity.LiveScheduleEntity
import app.data.entity.LiveScheduleLiteEntity
import com.melvero.mca.gvpclient.model.type.ProgramType
import kotlinx.coroutines.flow.Flow

@Dao
interface ScheduleDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLiveSchedules(liveSchedules: List<LiveScheduleEntity>): List<Long>

    /**
     * A program counts as current when start <= time < end, so a program ending exactly at time is
     * excluded. The return type is non-null even when no row matches.
     */
    @Query("SELECT * FROM liveSchedules WHERE content_id = :channelId AND start <= :time AND end > :time LIMIT 1")
    fun getCurrentProgram(channelId: Long, time: Long): LiveScheduleEntity

    /**
     * Takes only programs starting strictly after time, so the one now airing is left out. It
     * returns one more row than requested: a limit of 5 gives up to 6.
     */
    @Query("SELECT * FROM liveSchedules WHERE content_id = :channelId AND start > :time ORDER BY start ASC LIMIT :limitPrograms +1")
    suspend fun getUpcomingPrograms(
        channelId: Long,
        time: Long,
        limitPrograms: Int
    ): List<LiveScheduleEntity>

    /**
     * This is an overlap test, so programs that only partly cross the window are included. Results
     * are ordered by start and capped at 50.
     */
    @Query("SELECT * FROM liveSchedules WHERE programType IN (:programTypes) AND start <= :endTime AND end >= :startTime ORDER BY start ASC LIMIT 50")
    suspend fun getProgramsByType(
        programTypes: List<ProgramType>,
        startTime: Long,
        endTime: Long
    ): List<LiveScheduleEntity>

    @Query("DELETE FROM liveSchedules")
    suspend fun clearPrograms()

    /**
     * Unlike the overlap test above, this keeps only programs lying fully inside the range, and it
     * reads the lighter column set.
     */
    @Query("SELECT content_id, content_title, start, end, broadcastId FROM liveSchedules WHERE content_id IN (:channelIds) AND start >= :fromTime AND end <= :toTime")
    fun getProgramsForChannels(
        channelIds: List<Long>,
        fromTime: Long,
        toTime: Long
    ): List<LiveScheduleLiteEntity>

    @Query("SELECT * FROM liveSchedules WHERE broadcastId = :programId LIMIT 1")
    fun getProgramById(programId: Long): LiveScheduleEntity?

    @Query("SELECT * FROM liveSchedules WHERE start >= :startTime AND end <= :endTime")
    suspend fun getProgramsBetween(startTime: Long, endTime: Long): List<LiveScheduleEntity>

    /**
     * Returns every program airing at time, using the same start <= time < end rule as the
     * current-program query.
     */
    @Query("SELECT content_id, content_title, start, end, broadcastId FROM liveSchedules WHERE content_id IN (:channelIds) AND start <= :time AND end > :time")
    fun getProgramsAt(
        channelIds: List<Long>,
        time: Long
    ): List<LiveScheduleLiteEntity>

    /**
     * Drops every row whose version is below the given one, so the current version and newer ones
     * stay.
     */
    @Query("DELETE FROM liveSchedules WHERE version < :epgVersion")
    suspend fun deleteProgramsBeforeVersion(epgVersion: Long)

    /**
     * MAX over an empty table yields null, hence the nullable result.
     */
    @Query("SELECT MAX(version) FROM liveSchedules")
    suspend fun getLatestEpgVersion(): Long?

    @Query("SELECT MAX(version) FROM liveSchedules")
    fun observeEpgVersion(): Flow<Long?>
}
