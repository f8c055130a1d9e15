/*
 * Holds a device's id, name and remote type for display, each of which may be null.
 */
package com.melvero.mca.go.send2tv.view.pairer

import com.melvero.mca.go.send2tv.api.discover.RemoteType

data class Send2TVDisplayDevice(
        val id: String?,
        val name: String?,
        val type: RemoteType?
)
