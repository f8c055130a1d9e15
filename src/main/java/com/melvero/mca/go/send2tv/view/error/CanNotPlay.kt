package com.melvero.mca.go.send2tv.view.error

/**
 * Object which represents a player error we should notify when cannot
 * play a VOD or liveTV
 */
object CanNotPlay : ErrorState()
