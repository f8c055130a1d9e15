package com.melvero.mca.go.send2tv.view.error

/**
 * Object which represents a player error we should notify when tried to
 * play a LiveTV with an end time already passed. It is not fired from
 * a player
 */
object CanNotPlayLiveEndTimeBeforeNow : ErrorState()
