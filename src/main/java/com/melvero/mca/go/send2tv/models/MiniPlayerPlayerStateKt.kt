/*
 * Turns a remote PlayState into a mini player button state, keeping the same content and adding
 * the remote type only for a PIN request.
 */
@file:JvmName("MiniPlayerPlayerStateKt")

package com.melvero.mca.go.send2tv.models

import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.playerState.PlayState

/**
 * Transform [PlayState] to [MiniPlayerPlayerState] for MiniPlayers button
 */
fun PlayState.toSend2MiniplayerState(
    miniplayerContent: MiniplayerContent,
    remoteType: RemoteType
) : MiniPlayerPlayerState {
    return when (this) {
        PlayState.LOADING -> Loading(miniplayerContent)
        // Each button state shows the next action, so PAUSED gives Play and PLAYING gives Pause.
        PlayState.PAUSED -> Play(miniplayerContent)
        PlayState.PLAYING -> Pause(miniplayerContent)
        PlayState.PIN_REQUEST ->PinRequest(miniplayerContent, remoteType)
        else -> Play(miniplayerContent)
    }
}
