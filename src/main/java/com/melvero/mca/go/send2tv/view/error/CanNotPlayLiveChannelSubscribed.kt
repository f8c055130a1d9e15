package com.melvero.mca.go.send2tv.view.error

/**
 * Object which represents a player error we should notify when tried to
 * play an already subscribed LiveTV. It is not fired from a player
 */
object CanNotPlayLiveChannelSubscribed : ErrorState()
