/*
 * Supplies send-to-TV settings: most values are read once from the configuration facade or license
 * config when the object is built, a few are fixed constants, and only the clock is read on every
 * access. The allow checks compare a name against the configured deny lists.
 */
package com.melvero.mca.go.send2tv.configuration

import app.config.GVPConfiguration as GvpConfiguration

import app.config2.GvpConfigFacade

import app.license.LicenseConfig

import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfig

class Send2TVConfigImpl : Send2TVConfig {
    /**
     * Property initializers run at construction, so an existing instance does not see later
     * configuration changes.
     */
    override val isChromecastEnabled: Boolean =
        GvpConfigFacade.isChromecastEnabled()
    override val castLanguage: String =
        GvpConfigFacade.getCastLanguage()
    override val isGrapheneEnabled: Boolean =
        GvpConfigFacade.isGrapheneEnabled()

    override val defaultSubtitle: String = ""

    // ISO 639-2 code for "no linguistic content"
    override val subtitlesOff: String = "zxx"

    override val defaultAudio: String = ""

    override val apiUrl: String = GvpConfigFacade.getApiUrl()

    override val quadezoBaseUrl: String =
        GvpConfigFacade.getQuadezoBaseUrl()

    override val widevineUrl: String =
        LicenseConfig.getLicenseServerUrlWidevine()

    override val instanceId: Int =
        GvpConfigFacade.getInstanceId()

    override val senderDeviceType: String =
        GvpConfigFacade.getSenderDeviceType()

    override val version: String = "25.07.100"

    override val isSend2TVOverrideSTBEnabled: Boolean = false


    /**
     * A getter rather than a stored value, so each read returns the current time.
     */
    override val nowTimeMiliseconds: Long get() {
        return GvpConfiguration.currentTimeMillis()
    }

    /**
     * Null entries are dropped from the deny list, and a case-insensitive match rejects the name;
     * for example, "ABC" is rejected when "abc" is listed, and an empty list allows any name.
     */
    override fun isManufacturerAllowed(manufacturer: String): Boolean =
        GvpConfigFacade.getUnsupportedManufacturers().filterNotNull().none {
            manufacturer.equals(it, ignoreCase = true)
        }
    /**
     * Follows the same rule as the manufacturer check, applied to the model deny list.
     */
    override fun isModelNameAllowed(model: String): Boolean =
        GvpConfigFacade.getUnsupportedModelNames().filterNotNull().none {
            model.equals(it, ignoreCase = true)
        }
}
