package com.melvero.mca.go.send2tv.view.error

/**
 * Object which represents a player error we should notify when tried to
 * play a VOD/liveTV but the device is not a set top box
 */
object PlayerSTBError : ErrorState()
