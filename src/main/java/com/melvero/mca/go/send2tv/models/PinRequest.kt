package com.melvero.mca.go.send2tv.models

import com.melvero.mca.go.send2tv.api.discover.RemoteType

/**
 * Mini player state showing a Pin required
 */
class PinRequest(
    miniplayerContent: MiniplayerContent = MiniplayerContent(),
    val remoteType : RemoteType
) : MiniPlayerPlayerState(miniplayerContent)
