/*
 * Models a device-identity result as a trusted device with user and profile ids, an error, or
 * unknown.
 */
package com.melvero.mca.go.send2tv.utils.interfaces

sealed class DeviceIdState {
    data class OnTrustedDevice(
        val userId: Long,
        val trustedDeviceId: String,
        val alreadyRegisteredByUser: Boolean = false,
        val profileId: String
    ) : DeviceIdState()

    /**
     * titleRes may be left out, but message must always be passed, even as null.
     */
    data class Error(
        val titleRes: Int? = null,
        val message: String?
    ) : DeviceIdState()

    object Unknown : DeviceIdState()
}
