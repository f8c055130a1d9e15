/*
 * Carries a subset of the schedule fields in LiveScheduleEntity. It keeps timing, rating, series,
 * type, recording and blackout data. It drops the descriptions, EPG version and programme id,
 * cover and banner images, mode, string genres, countries, year and people ids.
 */
package app.data.entity

import com.melvero.mca.gvpclient.model.type.ForbiddenTechnologyType
import com.melvero.mca.gvpclient.model.type.GenreType
import com.melvero.mca.gvpclient.model.type.ProgramType

data class LiveScheduleLiteEntity(
    val id: Long,
    val channelId: Long,
    val name: String,
    val startTime: Long,
    val endTime: Long,
    val ageRatingId: Long,
    val videoFrameImageURL: String,
    val isEpgNetworkDVR: Boolean,
    val epgSeriesId: Long,
    val epgSeasonNumber: Int,
    val programTypes: List<ProgramType>,
    val programGenres: List<GenreType>,
    val isCPVRDisable: Boolean,
    val forbiddenTech: ForbiddenTechnologyType,
    val blackoutTargets: String?,
    val blackoutArea: String?,
    val seriesPid: String,
    val isSoEnabled: Boolean,
    val isAgeReviewed: Boolean,
    val liveToVod: String?
)
