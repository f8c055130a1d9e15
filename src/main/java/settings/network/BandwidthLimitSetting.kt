package settings.network

import app.session4.AppPreferences
import util.log.PayTvLog

/**
 * Helper para consultar el estado del switch de acotar velocidad en settings.
 * [defaultOn3GNetworkBandwidthLimitEnabled] proporciona el valor por defecto.
 */
class BandwidthLimitSetting(
    private val defaultOn3GNetworkBandwidthLimitEnabled: () -> Boolean
) {

    /**
     * Devuelve el valor guardado en preferencias. Si no hay ninguno guardado, se usa el valor por defecto.
     */
    fun isBandwidthLimitEnabled(): Boolean {
        // A stored value wins even when it is false. The default lambda is called on every read
        // until something is stored.
        val isEnabled = AppPreferences.getLimitQuality()
            ?: defaultOn3GNetworkBandwidthLimitEnabled.invoke()
        PayTvLog.d("BandwidthLimitSetting", "Bandwidth limit enabled: $isEnabled")
        return isEnabled
    }

}
