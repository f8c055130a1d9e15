package com.melvero.mca.go.send2tv.models

/**
 * Miniplayers the button has the paused behavior
 * and should display a play icon
 */
class Play(miniplayerContent: MiniplayerContent) : MiniPlayerPlayerState(miniplayerContent)
