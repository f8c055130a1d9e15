/*
 * Converts Send2TV API and player models into view-layer models: devices become display devices,
 * play states become miniplayer button states, player content becomes miniplayer content, and
 * content modes are mapped between the player and API enums. String lists become MediaTrack lists
 * numbered by position, with an optional trailing "zxx" track.
 */
package com.melvero.mca.go.send2tv.view

import com.melvero.mca.go.cast.config.MediaTrack
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.player.isAtv
import com.melvero.mca.go.send2tv.player.isLive
import com.melvero.mca.go.send2tv.player.isNone
import com.melvero.mca.go.send2tv.player.isVod
import com.melvero.mca.go.send2tv.models.Loading
import com.melvero.mca.go.send2tv.view.miniplayer.MiniPlayerPlayerState
import com.melvero.mca.go.send2tv.view.miniplayer.MiniplayerContent
import com.melvero.mca.go.send2tv.models.Pause
import com.melvero.mca.go.send2tv.models.Play
import com.melvero.mca.go.send2tv.view.pairer.Send2TVDisplayDevice

fun Send2TVDevice.toSend2TVDisplayDevice(): Send2TVDisplayDevice {
    return Send2TVDisplayDevice(id, name, type)
}

/**
 * The result is the action the miniplayer offers, not the current state. PLAYING gives Pause,
 * PAUSED gives Play, and any other non-loading state also falls back to Play.
 */
fun PlayState.toSend2MiniplayerState(miniplayerContent: MiniplayerContent): MiniPlayerPlayerState {
    return when(this) {
        PlayState.LOADING -> Loading(miniplayerContent)
        PlayState.PLAYING -> Pause(miniplayerContent)
        PlayState.PAUSED -> Play(miniplayerContent)
        else -> Play(miniplayerContent)
    }
}

/**
 * These four flags delegate to the checks of the same name on contentMode.
 */
val Send2TVPlayerContent.isLive: Boolean
    get() = this.contentMode.isLive

val Send2TVPlayerContent.isAtv: Boolean
    get() = this.contentMode.isAtv

val Send2TVPlayerContent.isVoD: Boolean
    get() = this.contentMode.isVod

val Send2TVPlayerContent.isNone: Boolean
    get() = this.contentMode.isNone

fun Send2TVPlayerContent.toMiniplayerContent(isAdvanceTV: Boolean = false, deviceName: String): MiniplayerContent {
    // The title is folded so that an absent title becomes an empty string and a present one is
    // used as is.
    val title = title.fold({""},{it})
    // isAdvanceTV overrides the content mode entirely. Otherwise an absent mode arrives here as
    // null and maps to DEFAULT.
    val contentType = if (isAdvanceTV)
        MiniplayerContent.ContentType.ATV
    else
        this.contentMode.orNull().toMiniplayerContentMode()

    return MiniplayerContent(
        title = title,
        deviceName = deviceName,
        contentType = contentType
    )
}

/**
 * Only LIVE and VOD get their own miniplayer type. ATV, REC, APP and null all collapse to DEFAULT.
 */
fun Send2TVPlayerContent.ContentMode?.toMiniplayerContentMode() =
    when(this) {
        Send2TVPlayerContent.ContentMode.LIVE -> MiniplayerContent.ContentType.LIVE
        Send2TVPlayerContent.ContentMode.VOD -> MiniplayerContent.ContentType.VOD
        else -> MiniplayerContent.ContentType.DEFAULT
    }

/**
 * Every player mode listed has a matching API mode. Null and any unlisted mode become NONE.
 */
fun Send2TVPlayerContent.ContentMode?.toSend2TVContentMode() =
    when(this) {
        Send2TVPlayerContent.ContentMode.LIVE -> Send2TVContent.ContentMode.LIVE
        Send2TVPlayerContent.ContentMode.VOD -> Send2TVContent.ContentMode.VOD
        Send2TVPlayerContent.ContentMode.ATV -> Send2TVContent.ContentMode.ATV
        Send2TVPlayerContent.ContentMode.REC -> Send2TVContent.ContentMode.REC
        Send2TVPlayerContent.ContentMode.APP -> Send2TVContent.ContentMode.APP
        else -> Send2TVContent.ContentMode.NONE
    }

/**
 * Ids are list positions, so ["en", "es"] gives tracks (0, "en") and (1, "es").
 */
fun List<String>.toCastConfigurationItem(): List<MediaTrack> =
    mapIndexed { index, s -> s.toCastConfigurationItem(index.toLong()) }

fun List<String>.toCastConfigurationItemWithVoidItem(): MutableList<MediaTrack> {
    return mutableListOf<MediaTrack>().apply {
        addAll(this@toCastConfigurationItemWithVoidItem.toCastConfigurationItem())
        // The size is read after addAll, so the extra track's id is one past the last index; for
        // two strings it gets id 2.
        add("zxx".toCastConfigurationItem(this.size.toLong()))
    }
}

fun String.toCastConfigurationItem(id: Long) = MediaTrack(id, this)
