/*
 * Derives cast availability and DIAL discovery parameters from the global config's Android key
 * values, using fixed defaults when any link in the chain is null. Graphene enablement combines an
 * instance override, a global force flag and the config value. Casting availability then combines
 * Graphene with Chromecast.
 */
package app.settings

import app.config2.GvpConfigFacade

/**
 * Cast-related settings. Read-time gates for Chromecast, Graphene, and the
 * Dial polling / unsupported-devices lists.
 */
interface DialSettings {

    fun isCastingAvailable(): Boolean

    /** Always false while [isDialOverridden] is true. */
    fun isGrapheneEnabled(): Boolean

    /** Default `1_000L`. */
    fun getDialPollingTime(): Long

    fun getUnsupportedManufacturers(): Array<String>
    fun getUnsupportedModelNames(): Array<String>

    /** When true, Graphene is reported as disabled. */
    fun isDialOverridden(): Boolean

    object DialSettingsHelper {

        /**
         * This short-circuits: the implementation's isGrapheneEnabled is only evaluated when
         * Chromecast is off.
         */
        fun isCastingAvailable(self: DialSettings): Boolean =
            GvpConfigFacade.isChromecastEnabled() || self.isGrapheneEnabled()

        fun isGrapheneEnabled(self: DialSettings): Boolean {
            // Precedence is override, then force, then config. For example, override false, force
            // false and no dial section give false.
            if (self.isDialOverridden()) return false
            if (GvpConfigFacade.isGrapheneForced()) return true
            val keyValues = GvpConfigFacade.androidKeyValues
            return keyValues?.dial?.grapheneEnabled ?: false
        }

        fun getDialPollingTime(self: DialSettings): Long =
            GvpConfigFacade.androidKeyValues?.dial?.dialPollingTime ?: 1_000L

        fun getUnsupportedManufacturers(self: DialSettings): Array<String> =
            GvpConfigFacade.androidKeyValues?.dial?.unsupportedManufacturers
                ?: emptyArray()

        fun getUnsupportedModelNames(self: DialSettings): Array<String> =
            GvpConfigFacade.androidKeyValues?.dial?.unsupportedModelNames
                ?: emptyArray()
    }
}
