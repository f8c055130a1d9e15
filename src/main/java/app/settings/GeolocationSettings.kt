/*
 * Geolocation is mandatory when the facade forces it, checked first, or else when the global
 * device toggle enables it; missing toggles count as false.
 */
package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.isGeolocationMandatoryEnabled

interface GeolocationSettings {
    /**
     * Is geolocation mandatory?
     */
    val isGeolocationMandatory: Boolean
        get() = GvpConfigFacade.isGeolocationMandatoryForced() || (
            GvpConfigFacade.getGlobal()?.featureTogglesByDevice
                ?.isGeolocationMandatoryEnabled() ?: false
            )
}
