/*
 * Builds and starts VoD playback of a playable item through PlayerLauncher; the media type
 * defaults to UNKNOWN.
 */
package com.melvero.mca.go.send2tv.utils

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.go.navigation.player.PlayerLauncher
import com.melvero.mca.gvpclient.model.type.MediaType

class PlayVoDLauncher : LaunchPlayerBuilder() {

    private var playableItem: Option<PlayableItem> = None
    private var mediaType = MediaType.UNKNOWN

    fun setPlayableItem(playableItem: PlayableItem): PlayVoDLauncher {
        this.playableItem = Some(playableItem)
        return this
    }

    fun setMediaType(mediaType: MediaType): PlayVoDLauncher {
        this.mediaType = mediaType
        return this
    }

    /**
     * setPlayableItem must come before launch; otherwise this only logs and nothing plays. The
     * shared fields come from the base builder, as set or at their defaults.
     */
    override fun launch() = when (val content = playableItem) {
        is None -> log("[PlayVoDLauncher.launch] Live content cannot be displayed")
        is Some -> PlayerLauncher.playVod(content.t, mediaType, trackId, uxReference, analyticsEventType)
    }

}
