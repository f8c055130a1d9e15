/*
 * Exposes the remote player's play state, tracks, position, content and volume as separate flows,
 * plus a suspending reset.
 */
package com.melvero.mca.go.send2tv.api.playerState

import kotlinx.coroutines.flow.Flow

import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent

interface GraphenePlayerState {
    val state: Flow<PlayState>
    val audioLanguage: Flow<String?>
    val subtitle: Flow<String?>
    val position: Flow<Long>
    val content: Flow<Send2TVPlayerContent?>
    val audioVolume: Flow<Int>

    suspend fun reset()
}
