/*
 * Extension functions over BFFItem that classify items by pid prefix and type, search season and
 * episode lists, and convert items into app models such as LiveChannel, LiveSchedule and
 * PVRRecordingSchedule. Many receivers are nullable, and for a null item they return null, false
 * or a fixed string. Classification delegates to itemTypeFromPid, MovieType.fromPid and the bars
 * visibility flags, and the home-zone checks combine isBlockedAtHome with isRecording.
 * toPVRRecordingSchedule builds on toLiveSchedule, so it yields a schedule only when the pid
 * starts with "LSC" and a channel is supplied.
 */
@file:JvmName("BFFItemKt")

package com.melvero.mca.gvpclient.model.bff

import app.homezone.isBlockedAtHome
import app.catalog5.listToPlainString
import app.catalog5.parseIdFromPid

import com.melvero.mca.gvpclient.model.toLiveChannelStatus
import com.melvero.mca.gvpclient.model.app.AiringState
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.airingState
import com.melvero.mca.gvpclient.model.bff.type.toEmission
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import com.melvero.mca.gvpclient.model.type.PaymentType
import com.melvero.mca.gvpclient.model.type.ResultReasonType
import com.melvero.mca.gvpclient.model.type.isRecording
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import com.melvero.mca.gvpclient.model.type.toCatalogItemType

/**
 * The negation of the same isBlockedAtHome call used by isHomeBlockingByHomeZoneStatus, with
 * isRecording passed in.
 */
fun BFFItem.canPlayByHomeZone(homeZoneStatus: HomeZoneStatus): Boolean {
    return !isBlockedAtHome(homeZoneStatus, isHomeBlocked, isRecording())
}

fun BFFItem.catalogItemType(): CatalogItemType = MovieType.fromPid(pid).toCatalogItemType()

fun BFFItem?.containsEpisode(pid: String): Boolean {
    return this?.getEpisode(pid) != null
}

/**
 * Returns the previous episode of the season containing [pid],
 * or the next one when the matching episode is the first of its season.
 */
fun BFFItem?.getAdjacentEpisode(pid: String): BFFItem? {
    this ?: return null
    seasons ?: return null

    seasons.forEach { season ->
        var idx = 0
        season.episodes.forEach { episode ->
            idx++
            if (episode.pid == pid) {
                // This return leaves the whole function because forEach is inline, so the first
                // season containing pid decides the result. With episodes [A, B, C], pid B gives
                // idx 2 and returns A; pid A gives idx 1 and returns B; a season holding only A
                // returns null.
                return if (idx > 1) {
                    season.episodes[idx - 2]
                } else if (idx - 1 < season.episodes.size - 1) {
                    season.episodes[idx]
                } else {
                    null
                }
            }
        }
    }
    return null
}

fun BFFItem?.getAiringState(): AiringState {
    // A null item passes a null date to toEmission instead of short-circuiting.
    return this?.emissionDate.toEmission().airingState
}

val BFFItem.descriptorsAsString: String get() = listToPlainString(descriptors)

fun BFFItem?.getEpisode(pid: String): BFFItem? {
    // The relevant season is searched first; only on a miss are all seasons flattened and
    // searched, and the first match wins.
    return this?.relevantSeason?.episodes?.find { it.pid == pid } ?: this?.seasons?.map { it.episodes }
        ?.flatten()?.find { it.pid == pid }
}

fun BFFItem?.getEpisodeWithRecording(recordingSchedule: PVRRecordingSchedule): BFFItem? {
    // Same search order as getEpisode, but it matches the episode's recording pid against the
    // schedule's idString.
    return this?.relevantSeason?.episodes?.find {
            it.recording?.pid == recordingSchedule.idString
        } ?: this?.seasons?.map { it.episodes }
        ?.flatten()?.find {
            it.recording?.pid == recordingSchedule.idString
        }
}

fun BFFItem.getExpirationDate(): Long {
    // Catalog expiration takes precedence over purchase expiration, and 0 stands for no visible
    // date or a missing value.
    return when {
        bars.isCatalogExpirationVisible -> this.availableUntil ?: 0L
        bars.isPurchaseExpirationVisible -> this.rights?.endDate ?: 0L
        else -> 0L
    }
}

fun BFFItem.getPVRStateType(): PVRRecordingStateType {
    // A canceled item reports CANCELLED whatever its recordingState holds.
    return if (isCanceled) {
        PVRRecordingStateType.CANCELLED
    } else {
        PVRRecordingStateType.fromInt(recordingState)
    }
}

/**
 *  Returns true when exactly one season has a single episode
 *  and every other season has no episodes.
 */
fun BFFItem?.hasOneSeasonWithOneEpisodeAndRestEmpty(): Boolean {
    if (this == null) return false
    if (seasons == null) return false

    // Season sizes [0, 1, 0] give true, [1, 1] fails at the second season, [2] fails at once, and
    // no seasons or only empty ones leave found false.
    var found = false
    for (season in seasons) {
        when {
            season.episodes.size == 1 -> if (found) return false else found = true
            season.episodes.isEmpty() -> continue
            else -> return false
        }
    }
    return found
}

fun BFFItem.isDownloadable(): Boolean = when {
    !isDtp -> false
    playback == null -> false
    playback!!.medias == null -> false
    else -> playback!!.medias!!.any {
        it.isValidForDtp
    }
}

fun BFFItem.isEntireSeries(): Boolean = when (itemTypeFromPid(pid)) {
    // These recording types use the item's own flag; other types count as entire series when the
    // recording says so or seriesId is positive.
    ItemType.REC, ItemType.RSR, ItemType.RSE -> isEntireSeries
    else -> (recording?.isEntireSeries == true || seriesId > 0L)
}

fun BFFItem?.isHomeBlockingByHomeZoneStatus(homeZoneStatus: HomeZoneStatus) =
        this != null && isBlockedAtHome(homeZoneStatus, isHomeBlocked, isRecording())

/**
 * A null item is never live; only the "LSC" pid prefix is checked.
 */
fun BFFItem?.isLive(): Boolean = this != null && pid.startsWith("LSC")

fun BFFItem?.isLiveSeriesType(): Boolean = this != null && pid.startsWith("LSR")

fun BFFItem.isMovieType(): Boolean = MovieType.fromPid(pid) == MovieType.MOVIE

fun BFFItem?.isRecording(): Boolean = this != null && itemTypeFromPid(pid).isRecording

fun BFFItem?.isRecordingType(): Boolean = this != null && itemTypeFromPid(pid) == ItemType.REC

fun BFFItem.isSingleDetail(): Boolean = when (itemTypeFromPid(pid)) {
    ItemType.MOV,
    ItemType.REC -> true
    else -> false
}

fun BFFItem?.log(): String {
    return this?.let { "[BFFItem ID: $id NAME: $title]" } ?: "[BFFItem is NULL]"
}

fun BFFItem.movieType(): MovieType = MovieType.fromPid(pid)

fun BFFItem.paymentType(): PaymentType = PaymentType.fromInt(payment)

/**
 * True when any one of the four bar flags is visible.
 */
fun BFFItem.priorityBarBeforeUnlockHomeZoneIsEnabled() =
    bars.isBlackoutVisible ||
            bars.isBlockTvodVisible ||
            bars.isSubscribeOnlyVisible ||
            bars.isSubscribeErrorVisible

fun BFFItem.toLiveChannel(): LiveChannel? {
    // The nested liveChannel is converted when present; otherwise a channel is built from the
    // item's own fields, but only for LCH pids.
    return liveChannel?.toLiveChannel() ?: run {
        if (itemTypeFromPid(pid) == ItemType.LCH) {
            LiveChannel(
                _id = parseIdFromPid(pid),
                pid = pid,
                epgId = epgLiveChannelReferenceId,
                name = title,
                channelNumber = channelNumber,
                iconImageURL = image?.getIconImageUrl(),
                status = ResultReasonType.fromInt(resultReason).toLiveChannelStatus(),
                _isHomeBlocked = contents.firstOrNull()?.isHomeBlocked ?: false,
                hasPlaylistExperience = hasPlaylistExperience,
                isFastChannel = isFastChannel,
                maxLiveNowGap = maxLiveNowGap
            )
        } else {
            null
        }
    }
}

fun BFFItem.toLiveSchedule(): LiveSchedule? {
    // Uses the same "LSC" prefix as isLive; season number falls back to 0 without a relevant
    // season.
    return if (this.pid.startsWith("LSC")) {
        val schedule = LiveSchedule()
        schedule.id = parseIdFromPid(this.pid)
        schedule.seriesPid = this.seriesPid
        schedule.epgProgramId = parseIdFromPid(this.liveProgramPid)
        schedule.epgSeriesId = this.seriesId
        schedule.epgSeasonNumber = this.relevantSeason?.seasonNumber ?: 0
        schedule.name = this.title
        schedule.channelId = parseIdFromPid(this.liveChannel?.pid)

        return schedule
    } else null
}

fun BFFItem.toPVRRecordingSchedule(liveChannel: LiveChannel? = null): PVRRecordingSchedule? {
    val liveSchedule = this.toLiveSchedule()

    // The default null channel always yields null, as does an absent recording; program, series
    // and season values come from the live schedule and the channel id from the argument.
    return if (liveChannel != null && liveSchedule != null) {
        recording?.toPVRRecordingSchedule()?.apply {
            programId = liveSchedule.epgProgramId
            seriesId = liveSchedule.epgSeriesId
            channelId = liveChannel.id
            seasonNumber = liveSchedule.epgSeasonNumber
            programName = this@toPVRRecordingSchedule.title
        }
    } else {
        null
    }
}

/**
 * An empty string is returned when playback, medias, the first media or its URL is missing.
 */
fun BFFItem.toRecordingUrl(): String = playback?.medias?.firstOrNull()?.url ?: ""
