/*
 * Allows low latency only when the enabled flag holds and the device's model is not blacklisted
 * under its brand.
 */
package player.selection

class DeviceLowLatencyPolicy(
    private val isLowLatencyEnabled: () -> Boolean,
    private val deviceBrand: () -> String?,
    private val deviceModelYoubora: () -> String?,
    private val lowLatencyBlackList: () -> HashMap<String, List<String>>
) : LowLatencyPolicy {

    override fun isLowLatencyAllowed() =
        isLowLatencyEnabled() && isDeviceNotBlacklisted()

    private fun isDeviceNotBlacklisted(): Boolean {
        val listModel = lowLatencyBlackList()[deviceBrand()]
        // A brand missing from the map, or an empty model list, allows low latency; a "*" entry or
        // an exact model match blocks it.
        return listModel?.all { it != "*" && it != deviceModelYoubora() } ?: true
    }

    companion object
}
