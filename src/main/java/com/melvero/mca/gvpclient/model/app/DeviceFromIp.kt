/*
 * Immutable device record with type, id, name and code, compared by all four fields.
 */
package com.melvero.mca.gvpclient.model.app

data class DeviceFromIp(
        val deviceType: Int,
        val deviceId: String,
        val deviceName: String,
        val code: Int
)
