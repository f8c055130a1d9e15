/*
 * Describes one scheduled programme on a live channel, with its time span, descriptions, images,
 * age rating, series and season data, type and genre lists, recording and blackout flags, and
 * actor and director ids. Only blackoutTargets, blackoutArea and liveToVod may be null. Genres
 * appear twice: programGenres as typed values and genres as plain strings.
 */
package app.data.entity

import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.type.ForbiddenTechnologyType
import com.melvero.mca.gvpclient.model.type.GenreType
import com.melvero.mca.gvpclient.model.type.ProgramType

data class LiveScheduleEntity(
    val id: Long,
    val channelId: Long,
    val epgVersion: Long,
    val epgProgramId: Long,
    val name: String,
    val shortDescription: String,
    val detailDescription: String,
    val startTime: Long,
    val endTime: Long,
    val ageRatingId: Long,
    val coverImageURL: String,
    val videoFrameImageURL: String,
    val bannerImageURL: String,
    val isEpgNetworkDVR: Boolean,
    val epgSeriesId: Long,
    val epgSeasonNumber: Int,
    val programTypes: List<ProgramType>,
    val programGenres: List<GenreType>,
    val isCPVRDisable: Boolean,
    val forbiddenTech: ForbiddenTechnologyType,
    val descriptors: String,
    val blackoutTargets: String?,
    val blackoutArea: String?,
    val mode: LiveChannelMode,
    val seriesPid: String,
    val genres: List<String>,
    val isSoEnabled: Boolean,
    val countries: List<String>,
    val year: Long,
    val actorPids: List<String>,
    val directorPids: List<String>,
    val isAgeReviewed: Boolean,
    val liveToVod: String?
)
