package com.melvero.mca.go.send2tv.api.playerState

import flows.Flow2

import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent

/**
 * Each player property is exposed as its own Flow2; audio, subtitle and content may be null.
 */
interface GraphenePlayerState {
    fun getState(): Flow2<PlayState>
    fun getAudioLanguage(): Flow2<String?>
    fun getSubtitle(): Flow2<String?>
    fun getPosition(): Flow2<Long>
    fun getContent(): Flow2<Send2TVPlayerContent?>
    fun getAudioVolume(): Flow2<Int>

    suspend fun reset()
}
