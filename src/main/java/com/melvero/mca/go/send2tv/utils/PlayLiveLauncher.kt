/*
 * Builds and starts live playback of a channel through PlayerLauncher; full screen is the default.
 */
package com.melvero.mca.go.send2tv.utils

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

import com.melvero.mca.go.navigation.player.PlayerLauncher

class PlayLiveLauncher : LaunchPlayerBuilder() {

    private var channelId: Option<Long> = None
    private var fullScreen = true

    fun setChannelId(channelId: Long): PlayLiveLauncher {
        this.channelId = Some(channelId)
        return this
    }

    fun isFullScreen(fullScreen: Boolean): PlayLiveLauncher {
        this.fullScreen = fullScreen
        return this
    }

    /**
     * Without setChannelId this only logs and opens nothing. trackId, uxReference and the event
     * type come from the base builder even when unset.
     */
    override fun launch() = when (val content = channelId) {
        is None -> log("[PlayLiveLauncher.launch] Live content cannot be displayed")
        is Some -> PlayerLauncher.playLive(content.t, trackId, uxReference, fullScreen, analyticsEventType)
    }

}
