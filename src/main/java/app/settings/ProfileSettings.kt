package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.isSingleProfileDirectAccessEnabled
import com.melvero.mca.gvpclient.model.config.isProfilesDirectAccessEnabled
import com.melvero.mca.gvpclient.model.config.isProfilesCreationBlockingEnabled
import com.melvero.mca.gvpclient.model.config.isProfileEnabled

/**
 * Profile-related gates and settings: which feature flags are on for the
 * current device and which profile name regex to validate against.
 */
interface ProfileSettings {

    /**
     * The helper object below computes each of these; each value is read fresh from the global
     * config on every call and is never cached.
     */
    fun isProfilesDirectAccessEnabled(): Boolean
    fun isSingleProfileDirectAccessEnabled(): Boolean
    fun isProfileEnabled(): Boolean
    fun isProfilesCreationBlockingEnabled(): Boolean
    fun isProfileBlockingEnabled(): Boolean

    /** Falls back to a built-in pattern of 1 to 12 letters and spaces. */
    fun getProfileNameRegexp(): String

    /**
     * Any null along a config chain yields false, so every gate stays off while no global config
     * is present.
     */
    object ProfileSettingsHelper {

        fun isProfilesDirectAccessEnabled(self: ProfileSettings): Boolean =
            GvpConfigFacade.global
                ?.featureTogglesByDevice
                ?.let { it.isProfilesDirectAccessEnabled() }
                ?: false

        fun isSingleProfileDirectAccessEnabled(self: ProfileSettings): Boolean =
            GvpConfigFacade.global
                ?.featureTogglesByDevice
                ?.let { it.isSingleProfileDirectAccessEnabled() }
                ?: false

        fun isProfileEnabled(self: ProfileSettings): Boolean =
            GvpConfigFacade.global
                ?.featureTogglesByDevice
                ?.let { it.isProfileEnabled() }
                ?: false

        fun isProfilesCreationBlockingEnabled(self: ProfileSettings): Boolean =
            GvpConfigFacade.global
                ?.featureTogglesByDevice
                ?.let { it.isProfilesCreationBlockingEnabled() }
                ?: false

        /**
         * Unlike the gates above, this one reads the shared feature toggles directly rather than
         * the per-device set.
         */
        fun isProfileBlockingEnabled(self: ProfileSettings): Boolean =
            GvpConfigFacade.global?.featureToggles?.profileBlockingEnabled ?: false

        /**
         * Only a null config value falls back. A configured pattern, even an empty one, is
         * returned unchanged.
         */
        fun getProfileNameRegexp(self: ProfileSettings): String =
            GvpConfigFacade.global?.profiles?.profileNameRegexp
                ?: "^[a-zA-ZéúíóáÉÚÍÓÁèùìòàÈÙÌÒÀõãñÕÃÑêûîôâÊÛÎÔÂëÿüïöäËYÜÏÖÄçÇ \\s]{1,12}\$"
    }
}
