/*
 * Derives flags, types and log text from a PlayableItem's fields, largely by handing its pid or
 * commercialization type to type helpers. Several extensions accept a null receiver, and JvmName
 * annotations keep static names distinct for Java where functions and properties would clash.
 */
@file:JvmName("PlayableItemKt")

package com.melvero.mca.gvpclient.model.app

import app.homezone.isBlockedAtHome
import app.security.isNotNull
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.isAVoD
import com.melvero.mca.gvpclient.model.type.isTransparentCatchup
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import quality.VideoQuality

/**
 * Indicates if the current [PlayableItem] has the same pid as the [playableItem] provided
 */
fun PlayableItem?.hasSamePidAs(playableItem: PlayableItem?): Boolean = this.isNotNull() && playableItem.isNotNull() && this?.pid == playableItem?.pid

val PlayableItem.resumeTime: Long
    get() = resume.getTime().toLong()

/**
 * Only recordings with an UNKNOWN movieType are resolved: a set seriesId gives EPISODE and
 * UNDEFINED_LONG gives MOVIE, while every other item keeps its movieType, even UNKNOWN.
 */
fun PlayableItem.getContentId(): MovieType {
    var typeOfMovie = movieType

    if (typeOfMovie == MovieType.UNKNOWN && isRecording)
        typeOfMovie = if (seriesId != PlayableItem.UNDEFINED_LONG)
            MovieType.EPISODE
        else
            MovieType.MOVIE

    return typeOfMovie
}

/**
 * Renamed because this function and the nullable-receiver log() below would both compile to a
 * static log(PlayableItem).
 */
@JvmName("logOf") fun log(item: PlayableItem?): String = item.log()

fun PlayableItem?.log(): String {
    // A live item with a null lineUpItem prints the literal text null in that slot.
    return if (this == null) "[PlayableItem is NULL]" else
        if (isLive)
            "[PlayableItem ID: ${this.id} ${this.lineUpItem?.log()} ${this.liveSchedule.log()}]"
        else
            "[PlayableItem ID: ${this.id} NAME: ${this.title}]"
}

fun PlayableItem?.isAVoD(): Boolean {
    return this?.commercializationType.isAVoD()
}

fun PlayableItem?.isTransparentCatchup(): Boolean {
    return this?.commercializationType.isTransparentCatchup()
}

val PlayableItem.isSingleDetail: Boolean
    get() = when (itemTypeFromPid(pid)) {
        ItemType.MOV,
        ItemType.REC -> true
        else -> false
    }

/**
 * A null item is never blocked; otherwise the shared rule decides from its home-blocked and
 * recording flags.
 */
fun PlayableItem?.isHomeBlockingByHomeZoneStatus(homeZoneStatus: HomeZoneStatus): Boolean =
    this?.let { isBlockedAtHome(homeZoneStatus, it.isHomeBlocked, it.isRecording) } ?: false

/**
 * Returns the ItemType used when sharing this item: taken from the live schedule pid for live items,
 * otherwise SER for series and MOV for the rest
 */
val PlayableItem.itemTypeForSocialSharing: ItemType
    get() = when {
        // Live is checked first, so a live series takes its type from the schedule pid, not SER.
        isLive -> itemTypeFromPid(liveSchedule.pid)
        isSeries -> ItemType.SER
        else -> ItemType.MOV
    }

val PlayableItem.isGuideTVFakeChannel: Boolean
    get() = id == LiveChannel.TV_GUIDE_CHANNEL
/**
 * Needs its own JVM name because the property getter above is already named isGuideTVFakeChannel.
 */
@JvmName("isGuideTVFakeChannelOf") fun PlayableItem.isGuideTVFakeChannel(): Boolean = isGuideTVFakeChannel

fun PlayableItem.getMaxQualityForDeviceType(deviceType: String): VideoQuality? = maxQualities[deviceType]

/** [resumeTime] in the call form the detail's action builders use. */
@JvmName("resumeTimeOf")
fun PlayableItem.getResumeTime(): Long = resumeTime
