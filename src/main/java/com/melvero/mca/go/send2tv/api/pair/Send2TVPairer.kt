package com.melvero.mca.go.send2tv.api.pair

import Yq.f_2

import b4.j_2

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.error.GrapheneError
import com.melvero.mca.go.send2tv.error.PairingFailed

interface Send2TVPairer {

    /**
     * Declares GrapheneError and PairingFailed, so Java callers must handle them besides the
     * returned value.
     */
    @Throws(GrapheneError::class, PairingFailed::class)
    suspend fun pair(device: Send2TVDevice): j_2<Unit>
    suspend fun unpair(): j_2<Unit>
    fun getPairingState(): f_2<PairingState<Send2TVDevice>>

}
