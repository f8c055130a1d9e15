/*
 * Converts live-schedule records in both directions between the database entities and the app's
 * LiveSchedule model. The full entity's fields are copied as they are. The lite entity fills the
 * fields it lacks with defaults. Entities keep genres and program types as typed lists, while
 * LiveSchedule keeps them as comma-separated value strings, so each conversion goes through the
 * join and split helpers below. Because splitting an empty string yields [UNKNOWN], an empty genre
 * or type list saved through toCachedSchedule comes back as one UNKNOWN entry, not as an empty
 * list.
 */
package app.mapper

import app.data.entity.LiveScheduleEntity
import app.data.entity.LiveScheduleLiteEntity
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.GenreType
import com.melvero.mca.gvpclient.model.type.ProgramType

/**
 * The lite entity carries no descriptive fields, so texts and URLs become "", numeric fields 0,
 * lists EMPTY_LIST_VALUE and channel mode NONE.
 */
internal fun LiveScheduleLiteEntity.toLiveSchedule(): LiveSchedule {
    // Age rating, blackout, series and flag fields still come from the lite entity, so only
    // descriptive content differs from what toLiveScheduleFromCache would build.
    return LiveSchedule(
        _id = id,
        channelId = channelId,
        name = name,
        epgVersion = 0L,
        epgProgramId = 0L,
        shortDescription = "",
        detailDescription = "",
        startTime = startTime,
        endTime = endTime,
        ageRatingId = ageRatingId,
        coverImageUrl = "",
        videoFrameImageUrl = videoFrameImageURL,
        bannerImageUrl = "",
        epgNetworkDvrFlag = isEpgNetworkDVR,
        epgSeriesId = epgSeriesId,
        epgSeasonNumber = epgSeasonNumber,
        epgProgramType = programTypes.programTypesToString(),
        epgProgramGenre = programGenres.genresToString(),
        cpvrDisable = isCPVRDisable,
        forbiddenTechnology = forbiddenTech,
        descriptors = "",
        blackoutTargets = blackoutTargets,
        blackoutAreas = blackoutArea,
        channelMode = LiveChannelMode.NONE,
        seriesPid = seriesPid,
        genres = LiveSchedule.EMPTY_LIST_VALUE,
        isSoEnabled = isSoEnabled,
        countries = LiveSchedule.EMPTY_LIST_VALUE,
        year = 0L,
        actorPids = LiveSchedule.EMPTY_LIST_VALUE,
        directorPids = LiveSchedule.EMPTY_LIST_VALUE,
        isAgeReviewed = isAgeReviewed,
        liveToVod = liveToVod
    )
}

/**
 * Joins genre values with commas, e.g. values 3 and 7 give "3,7"; an empty list gives "".
 */
internal fun List<GenreType>.genresToString(): String {
    // joinToString adds no trailing separator, so a single genre with value 3 gives "3".
    return map { genre ->
        genre.value
    }.joinToString(",")
}

/**
 * An empty string splits into one empty token, so "" yields [UNKNOWN], not an empty list. A
 * non-numeric token throws NumberFormatException.
 */
internal fun String.stringToGenres(): List<GenreType> {
    // split keeps empty tokens between commas, so "3,,7" yields three entries, the middle one
    // UNKNOWN.
    return split(",").map { str ->
        when {
            // toInt accepts no surrounding spaces, so "3, 7" throws on " 7".
            str.isNotEmpty() -> GenreType.fromInt(str.toInt())
            else -> GenreType.UNKNOWN
        }
    }
}

/**
 * Copies every column of the full cached entity, including mode, genres, countries and people
 * lists. Only programTypes and programGenres change form, becoming comma-joined strings.
 */
internal fun LiveScheduleEntity.toLiveScheduleFromCache(): LiveSchedule {
    return LiveSchedule(
        _id = id,
        channelId = channelId,
        name = name,
        epgVersion = epgVersion,
        epgProgramId = epgProgramId,
        shortDescription = shortDescription,
        detailDescription = detailDescription,
        startTime = startTime,
        endTime = endTime,
        ageRatingId = ageRatingId,
        coverImageUrl = coverImageURL,
        videoFrameImageUrl = videoFrameImageURL,
        bannerImageUrl = bannerImageURL,
        epgNetworkDvrFlag = isEpgNetworkDVR,
        epgSeriesId = epgSeriesId,
        epgSeasonNumber = epgSeasonNumber,
        epgProgramType = programTypes.programTypesToString(),
        epgProgramGenre = programGenres.genresToString(),
        cpvrDisable = isCPVRDisable,
        forbiddenTechnology = forbiddenTech,
        descriptors = descriptors,
        blackoutTargets = blackoutTargets,
        blackoutAreas = blackoutArea,
        channelMode = mode,
        seriesPid = seriesPid,
        genres = genres,
        isSoEnabled = isSoEnabled,
        countries = countries,
        year = year,
        directorPids = directorPids,
        actorPids = actorPids,
        isAgeReviewed = isAgeReviewed,
        liveToVod = liveToVod
    )
}

/**
 * Only a positive epgVersion argument overrides the schedule's own, e.g. 5 stores 5, while 0 or -1
 * keeps this.epgVersion.
 */
internal fun LiveSchedule.toCachedSchedule(epgVersion: Long): LiveScheduleEntity {
    val newEpgVersion = if (epgVersion > 0 ) epgVersion else this.epgVersion
    // The program-type and genre strings are parsed while the entity's arguments are built, so a
    // malformed string throws NumberFormatException and no entity is returned.
    return LiveScheduleEntity(
        id = id,
        channelId = channelId,
        name = name,
        epgProgramId = epgProgramId,
        epgVersion = newEpgVersion,
        shortDescription = shortDescription,
        detailDescription = detailDescription,
        startTime = startTime,
        endTime = endTime,
        ageRatingId = ageRatingId,
        coverImageURL = coverImageUrl,
        videoFrameImageURL = videoFrameImageUrl,
        bannerImageURL = bannerImageUrl,
        isEpgNetworkDVR = epgNetworkDvrFlag,
        epgSeriesId = epgSeriesId,
        epgSeasonNumber = epgSeasonNumber,
        programTypes = epgProgramType.stringToProgramTypes(),
        programGenres = epgProgramGenre.stringToGenres(),
        isCPVRDisable = cpvrDisable,
        mode = channelMode,
        forbiddenTech = forbiddenTechnology,
        descriptors = descriptors,
        blackoutTargets = blackoutTargets,
        blackoutArea = blackoutAreas,
        seriesPid = seriesPid,
        genres = genres,
        isSoEnabled = isSoEnabled,
        countries = countries,
        year = year,
        actorPids = actorPids,
        directorPids = directorPids,
        isAgeReviewed = isAgeReviewed,
        liveToVod = liveToVod,
    )
}

/**
 * Same rules as stringToGenres: "" yields [UNKNOWN] and a non-numeric token throws
 * NumberFormatException.
 */
internal fun String.stringToProgramTypes(): List<ProgramType> {
    // The tokens map in order, e.g. "1,4" gives ProgramType.fromInt(1) followed by
    // ProgramType.fromInt(4).
    return split(",").map { str ->
        when {
            // An empty token, such as the one from a trailing comma in "1,", becomes UNKNOWN
            // rather than failing.
            str.isNotEmpty() -> ProgramType.fromInt(str.toInt())
            else -> ProgramType.UNKNOWN
        }
    }
}

/**
 * Comma-joined values, e.g. values 1 and 4 give "1,4", which stringToProgramTypes can read back.
 */
internal fun List<ProgramType>.programTypesToString(): String {
    // The list order is kept in the string, so parsing it back yields the types in the same
    // positions.
    return map { type ->
        type.value
    }.joinToString(",")
}
