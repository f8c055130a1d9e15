package com.melvero.mca.go.send2tv.api.playerState

import flows.Flow2

import common.DefaultValues

import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent

/**
 * Same properties as the player state, but each value arrives wrapped in DefaultValues.
 */
interface Send2TVPlayerState {
    fun getPlayerState(): Flow2<DefaultValues<PlayState>>
    fun getPlayerPosition(): Flow2<DefaultValues<Long>>
    fun getPlayerContent(): Flow2<DefaultValues<Send2TVPlayerContent?>>
    fun getPlayerVolume(): Flow2<DefaultValues<Int>>
}
