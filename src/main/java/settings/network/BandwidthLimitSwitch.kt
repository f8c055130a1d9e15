package settings.network

import app.session4.AppPreferences

/**
 * Helper para guardar el estado del switch de acotar velocidad en settings.
 */
class BandwidthLimitSwitch {

    /**
     * This writes the preference that BandwidthLimitSetting reads, so it overrides its default
     * from now on.
     */
    fun setBandwidthLimitEnabled(isEnabled: Boolean) {
        AppPreferences.setLimitQuality(isEnabled)
    }

}
