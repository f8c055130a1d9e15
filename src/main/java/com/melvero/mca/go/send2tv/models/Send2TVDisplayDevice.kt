/*
 * Identifies a discovered TV target; data class equality compares all four fields.
 */
package com.melvero.mca.go.send2tv.models

import com.melvero.mca.go.send2tv.api.discover.RemoteType

data class Send2TVDisplayDevice(
    val id: String,
    val name: String,
    val type: RemoteType,
    val manufacturer: String
)
