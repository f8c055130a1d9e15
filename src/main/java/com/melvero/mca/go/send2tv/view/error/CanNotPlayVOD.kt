package com.melvero.mca.go.send2tv.view.error

/**
 * Object which represents a player error we should notify when tried to
 * play a VOD. It is not fired from a player
 */
object CanNotPlayVOD : ErrorState()
