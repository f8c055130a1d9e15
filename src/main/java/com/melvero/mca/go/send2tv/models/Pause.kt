package com.melvero.mca.go.send2tv.models

/**
 * Miniplayers the button has the playing behavior
 * and should display a pause icon
 */
class Pause(miniplayerContent: MiniplayerContent) : MiniPlayerPlayerState(miniplayerContent)
