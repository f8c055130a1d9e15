package com.melvero.mca.go.send2tv.api.playerState

import kotlinx.coroutines.flow.Flow

import arrow.core.Option

import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent

/**
 * Same properties as the player state, but each value arrives wrapped in an Option.
 */
interface Send2TVPlayerState {
    val playerState: Flow<Option<PlayState>>
    val playerPosition: Flow<Option<Long>>
    val playerContent: Flow<Option<Send2TVPlayerContent>>
    val playerVolume: Flow<Option<Int>>
}
