/*
 * Implements the live schedule store on a Room database, with one DAO for program rows and another
 * for paginated request timestamps. Reads turn stored rows into LiveSchedule through mapper
 * extensions, and writes tag each program with the EPG version it came from. Methods that touch
 * both DAOs run in one Room transaction, so programs and request timestamps are cleared together.
 * Every notion of "now" comes from the injected seconds clock.
 */
package com.melvero.mca.gvpclient.db.room.datasources

import androidx.room.withTransaction
import app.data.LiveScheduleStore
import app.data.entity.LiveScheduleEntity
import app.data.entity.LiveScheduleLiteEntity
import app.data.entity.PaginatedRequestEntity
import app.mapper.toCachedSchedule
import app.mapper.toLiveSchedule
import app.mapper.toLiveScheduleFromCache
import com.melvero.mca.gvpclient.db.room.EPGRoomDatabase
import com.melvero.mca.gvpclient.model.ProgramFilter
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.GenreType
import com.melvero.mca.gvpclient.model.type.ProgramType
import kotlinx.coroutines.flow.Flow

class RoomLiveScheduleDataBaseDataSourceImpl(
	private val roomDatabase: EPGRoomDatabase,
	private val getCurrentTimestampInSeconds: () -> Long
) : LiveScheduleStore {
	/**
	 * Program rows live here; cacheDao only stores per-key request timestamps.
	 */
	private val liveScheduleDao = roomDatabase.getStreamDao()
	private val cacheDao = roomDatabase.getProgramDao()

	override fun observeEpgVersion(): Flow<Long?> = liveScheduleDao.observeEpgVersion()
	override fun getSchedules(channelIds: List<Long>, fromTime: Long, toTime: Long) =
		liveScheduleDao.getProgramsForChannels(channelIds, fromTime, toTime).toLiveSchedules()

	/**
	 * Deleting older program versions and clearing request timestamps share a transaction, so
	 * neither change is visible without the other.
	 */
	override suspend fun updateEpgVersion(currentEpg: Long) = roomDatabase.withTransaction {
		liveScheduleDao.deleteProgramsBeforeVersion(currentEpg)
		cacheDao.clearRequests()
	}

	/**
	 * Only programs upcoming relative to the injected clock are asked for, at most limitPrograms
	 * of them.
	 */
	override suspend fun getSchedulesForChannel(channelId: Long, limitPrograms: Int) =
		liveScheduleDao.getUpcomingPrograms(
			channelId,
			getCurrentTimestampInSeconds(),
			limitPrograms
		).map { it.toLiveScheduleFromCache() }

	override fun getCachedSchedules(channelIds: List<Long>) =
		liveScheduleDao.getProgramsAt(channelIds, getCurrentTimestampInSeconds()).toLiveSchedules()

	/**
	 * Success means the insert returned at least one row id.
	 */
	override suspend fun replacePrograms(programs: List<LiveSchedule>, epgVersion: Long): Boolean {
		return liveScheduleDao.insertLiveSchedules(programs.map { it.toCachedSchedule(epgVersion) })
			.isNotEmpty()
	}

	override fun getCurrentProgram(channelId: Long, eventTime: Long) =
		liveScheduleDao.getCurrentProgram(channelId, eventTime)?.toLiveScheduleFromCache()

	override fun getProgram(programId: Long) =
		liveScheduleDao.getProgramById(programId)?.toLiveScheduleFromCache()

	override suspend fun getFilteredSchedules(
		filter: List<ProgramFilter>,
		start: Long,
		end: Long
	) = roomDatabase.withTransaction {
		// Filters whose genre is UNDEFINED go to the first list; only the second list carries a
		// genre.
		val (noGenreFilters, hasGenreFilters) = filter.partitionByGenre()
		val filterGenres = hasGenreFilters.map { ProgramType.fromInt(it.type) }
		// Only the first genre-bearing filter's genre is used: filters with genres 3 and 5 keep
		// programs of those types only when they have genre 3.
		val genre = if (hasGenreFilters.isNotEmpty()) {
			GenreType.fromInt(hasGenreFilters.first().genre)
		} else {
			GenreType.UNKNOWN
		}

		(if ((noGenreFilters.map { ProgramType.fromInt(it.type) } + filterGenres).isEmpty()) {
			// When no filter yields a type, every program in the window is fetched before the
			// genre filter runs.
			liveScheduleDao.getProgramsBetween(start, end)
		} else {
			liveScheduleDao.getProgramsByType(
				noGenreFilters.map { ProgramType.fromInt(it.type) } + filterGenres,
				start,
				end
			)
		}).filter { program: LiveScheduleEntity ->
			// Keep programs without any of the genre filters' types, or those having the selected genre
			program.programTypes.intersect(filterGenres.toSet())
				.isEmpty() || genre in program.programGenres
		}.map { it.toLiveScheduleFromCache() }
	}

	override suspend fun reset() {
		roomDatabase.withTransaction {
			liveScheduleDao.clearPrograms()
			cacheDao.clearRequests()
		}
	}

	/**
	 * Gives 0 when no EPG version is stored.
	 */
	override suspend fun getLastEpgTimestamp(): Long =
		liveScheduleDao.getLatestEpgVersion() ?: 0L

	override suspend fun putCacheTimestamp(cacheKey: String, datetime: Long) {
		cacheDao.savePaginatedRequest(PaginatedRequestEntity(cacheKey, datetime))
	}

	override suspend fun isCacheValid(cacheKey: String, cacheTimeMs: Long): Boolean {
		val lastTimestamp = cacheDao.getPaginatedRequest(cacheKey)?.datetime ?: 0L
		// Traced: stored 1000, now 1600, cacheTimeMs 600 gives true; a missing or zero timestamp
		// always gives true.
		return lastTimestamp == 0L || (getCurrentTimestampInSeconds() - lastTimestamp) >= cacheTimeMs
	}
}

// Splits into filters whose genre is -1000 and the remaining ones
private fun List<ProgramFilter>.partitionByGenre(): Pair<List<ProgramFilter>, List<ProgramFilter>> =
	partition { it.genre == ProgramFilter.UNDEFINED }

/**
 * Shared by getSchedules and getCachedSchedules to map lite rows one by one.
 */
internal fun List<LiveScheduleLiteEntity>.toLiveSchedules(): List<LiveSchedule> {
	return map { it.toLiveSchedule() }
}
