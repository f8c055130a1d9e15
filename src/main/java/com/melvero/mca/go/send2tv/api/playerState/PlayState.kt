/*
 * Lists the playback states a remote player can report and adds one-line checks on a state value.
 */
package com.melvero.mca.go.send2tv.api.playerState

enum class PlayState {
    PLAYING,
    PAUSED,
    STOPPED,
    LOADING,
    PIN_REQUEST,
    UNKNOWN
}

fun PlayState.isPlaying(): Boolean {
    return this == PlayState.PLAYING
}

fun PlayState.isPaused(): Boolean {
    return this == PlayState.PAUSED
}

fun PlayState.isStopped(): Boolean {
    return this == PlayState.STOPPED
}

fun PlayState.isLoading(): Boolean {
    return this == PlayState.LOADING
}

/**
 * Only this check takes a nullable receiver, so a null state yields false instead of needing a
 * null check first.
 */
fun PlayState?.isPinRequest(): Boolean {
    return this == PlayState.PIN_REQUEST
}

/**
 * Loading and a pending PIN request count as active, so only STOPPED and UNKNOWN return false.
 */
fun PlayState.isPlaybackActive(): Boolean {
    return isPlaying() || isPaused() || isLoading() || isPinRequest()
}
