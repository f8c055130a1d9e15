/*
 * Exposes the cast player's position, state, content and volume as Observable streams of Option
 * values, adding these readings to Send2TVCustomPlayer.
 */
package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.Option

import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent

import io.reactivex.Observable

interface Send2TVPlay: Send2TVCustomPlayer {
    fun getPlayerPosition(): Observable<Option<Long>>
    fun getPlayerState(): Observable<Option<PlayState>>
    fun getPlayerContent(): Observable<Option<Send2TVPlayerContent>>
    fun getPlayerVolume(): Observable<Option<Int>>
}
