package com.melvero.mca.go.send2tv.utils.interfaces

import com.google.android.gms.cast.CastDevice

interface RegisterTrustedDevice {
    /**
     * Callers invoke this like a function.
     */
    suspend operator fun invoke(castDevice: CastDevice, deviceType: String): DeviceIdState
}
