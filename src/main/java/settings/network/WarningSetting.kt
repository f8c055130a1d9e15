package settings.network

import app.session4.AppPreferences
import util.log.PayTvLog

/**
 * Helper para consultar el estado del switch de Aviso en settings.
 * [defaultOn3GNetworkWarningEnabled] proporciona el valor por defecto.
 */
class WarningSetting(
    private val defaultOn3GNetworkWarningEnabled: () -> Boolean
) {

    /**
     * Devuelve el valor guardado en preferencias. Si no hay ninguno guardado, se usa el valor por defecto.
     */
    fun isWarningEnabled(): Boolean {
        // A stored false is kept. The default is evaluated only while no preference has been
        // saved.
        val isEnabled = AppPreferences.getQualityShowAlert()
            ?: defaultOn3GNetworkWarningEnabled.invoke()
        PayTvLog.d("WarningSetting", "Warning enabled: $isEnabled")
        return isEnabled
    }

}
