/*
 * Describes one discovered receiver, with its kind, address and maker details.
 */
package com.melvero.mca.go.send2tv.api.discover

data class Send2TVDevice(
    val id: String,
    val name: String,
    val type: RemoteType,
    val ipAddress: String,
    val manufacturer: String,
    val model: String
) {
    // Devices are identified by id only
    override fun equals(other: Any?): Boolean = id == (other as? Send2TVDevice)?.id

    /**
     * Hashes the id alone so that it matches equals.
     */
    override fun hashCode(): Int = id.hashCode()
}
