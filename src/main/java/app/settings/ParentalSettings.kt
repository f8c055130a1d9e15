package app.settings

import android.util.Patterns
import app.config2.GvpConfigFacade
import app.user.UserManager
import com.melvero.mca.gvpclient.model.config.isParentalPinNoCacheEnabled
import com.melvero.mca.gvpclient.model.config.isResetPinAuthEnabled
import com.melvero.mca.gvpclient.model.config.isResetPinByEmailEnabled
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

/**
 * Parental control configuration
 *
 * Handles parental pin and parental control settings.
 */
interface ParentalSettings : KoinComponent {
    /**
     * Each helper is an extension on ParentalSettings inside this object, so callers must import
     * it before use. The feature checks read the global config on every call.
     */
    object ParentalSettingsHelpers {
        /**
         * Check if parental control is unrestricted
         */
        fun ParentalSettings.isParentalControlUnrestricted(): Boolean {
            // Unrestricted only when the profile is neither a Kids profile nor a restricted one.
            // Either flag alone restricts it.
            return !isKidsProfile() && !isRestrictedProfile()
        }

        /**
         * Check if pin strength validation is enabled
         */
        fun ParentalSettings.isPinStrengthValidationEnabled(): Boolean {
            val instanceConfig = GvpConfigFacade.getGlobalConfig()
            // A missing global config or toggle counts as disabled.
            return instanceConfig?.featureToggles?.parentalControlPinStrengthValidationEnabled ?: false
        }

        /**
         * @return true if reset pin by email is enabled
         */
        fun ParentalSettings.isResetPinByEmailEnabled(): Boolean {
            val instanceConfig = GvpConfigFacade.getGlobalConfig()
            return instanceConfig?.featureTogglesByDevice?.isResetPinByEmailEnabled ?: false
        }

        /**
         * @return true if reset pin auth is enabled
         */
        fun ParentalSettings.isResetPinAuthEnabled(): Boolean {
            val instanceConfig = GvpConfigFacade.getGlobalConfig()
            return instanceConfig?.featureTogglesByDevice?.isResetPinAuthEnabled() ?: false
        }

        /**
         * @return true if no cache is enabled for parental pin
         */
        fun ParentalSettings.isPinNoCacheEnabled(): Boolean {
            val instanceConfig = GvpConfigFacade.getGlobalConfig()
            return instanceConfig?.featureTogglesByDevice?.isParentalPinNoCacheEnabled() ?: false
        }


        /**
         * Check if parental PIN is set and not locked
         */
        fun ParentalSettings.isParentalPinActive(): Boolean {
            // A PIN that is set but locked counts as inactive.
            return isParentalPinSet() && !isParentalPinLocked()
        }

        /**
         * Check if the user's email domain is blacklisted
         */
        fun ParentalSettings.isEmailDomainBlacklisted(): Boolean {
            val pattern = Patterns.EMAIL_ADDRESS
            // Uses the implementing component's own Koin scope when it has one, and otherwise
            // falls back to the root scope.
            val scope = if (this is KoinScopeComponent) this.scope else getKoin().scopeRegistry.rootScope
            val userManager = scope.get<UserManager>()
            // No user, or no email, gives an empty string. That fails the pattern check below, so
            // the result is false.
            val email = userManager.getCachedUser()?.email.orEmpty()

            // Only a well-formed address is looked up. The domain is everything after the first
            // "@", and a missing config or blacklist yields false.
            return if (pattern.matcher(email).matches()) {
                GvpConfigFacade.getGlobalConfig()
                    ?.mail
                    ?.domainBlackList
                    ?.contains(email.substringAfter("@")) ?: false
            } else {
                // A malformed or absent email never counts as blacklisted.
                false
            }
        }
    }

    /**
     * @return true if parental PIN is set
     */
    fun isParentalPinSet(): Boolean

    /**
     * @return true if parental PIN is locked
     */
    fun isParentalPinLocked(): Boolean

    /**
     * @return true if current profile is restricted
     */
    fun isRestrictedProfile(): Boolean

    /**
     * @return true if current profile is set as a Kids profile
     */
    fun isKidsProfile(): Boolean
}
