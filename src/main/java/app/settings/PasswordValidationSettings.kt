package app.settings

import app.config2.GvpConfigFacade
import app.logging.GvpClientLogger
import com.melvero.mca.gvpclient.model.config.getPasswordInlineValidationChecks

/**
 * Interface used to locate password validation settings.
 */
interface PasswordValidationSettings {
    /**
     * Inline validation checks for passwords.
     * Default: empty list
     */
    val passwordInlineValidationChecks: List<Pair<String, String>>
        get() {
            // The logger is touched and the default settings are formatted; nothing is written.
            GvpClientLogger.instance
            GvpConfigFacade.androidKeyValues?.defaultSettings.toString()
            // A missing global config, defaults block or check list yields an empty list, so
            // callers can iterate without a null check.
            return GvpConfigFacade
                .global?.defaultSettings?.getPasswordInlineValidationChecks()
                ?: emptyList()
        }
}
