package settings.network

import app.session4.AppPreferences

/**
 * Helper para guardar el estado del switch de Aviso en settings.
 */
class WarningSwitch {
    /**
     * This writes the preference that WarningSetting reads, replacing its default.
     */
    fun setWarningEnabled(isEnabled: Boolean) {
        AppPreferences.setQualityShowAlert(isEnabled)
    }
}
