package app.settings

import com.melvero.mca.gvpclient.model.config.AuthenticatorConfig
import app.config2.GvpConfigFacade

/**
 * All values are read from the global SSO config on every access. Missing URLs become empty
 * strings, and a missing flag becomes false.
 */
interface AuthenticatorSettings {
    val authenticatorConfigs: List<AuthenticatorConfig>?
        get() = GvpConfigFacade.getGlobal()?.sso?.authenticatorConfig

    /**
     * Derived partition from authenticator configuration.
     */
    val authenticatorConfigPartition: String
        get() = firstAuthenticatorPartition()

    /**
     * Derived authenticator profile from authenticator configuration.
     */
    val authenticatorConfigAuthenticatorProfile: String
        get() = secondAuthenticatorPartition()

    /**
     * Indicates if at least one authenticator configuration is available.
     */
    val hasAuthenticatorConfigs: Boolean
        get() = !authenticatorConfigs.isNullOrEmpty()

    /**
     * Has multiple authenticator configurations available.
     */
    val hasMultipleAuthenticators: Boolean
        get() = authenticatorConfigs?.let { it.size > 1 } ?: false

    /**
     * Derived if external authentication is used in GVP spec.
     */
    val isExternalAuth: Boolean
        get() = GvpConfigFacade.getGlobal()?.sso?.externalAuth ?: false

    /**
     * External authentication URL to handle password changes.
     */
    val externAuthPasswordChangeUrl: String
        get() = GvpConfigFacade.getGlobal()?.sso?.externalAuthPasswordChangeUrl.orEmpty()

    /**
     * External authentication URL to register TV.
     */
    val externAuthTvRegisterUrl: String
        get() = GvpConfigFacade.getGlobal()?.sso?.externalAuthTVRegisterUrl.orEmpty()

    /**
     * External authentication URL to recover the password.
     */
    val externAuthPasswordRecoveryUrl: String
        get() = GvpConfigFacade.getGlobal()?.sso?.externalAuthPasswordRecoveryUrl.orEmpty()

    companion object {
        // Reads the partition of the first configuration. The profile property reads the partition
        // of the second configuration through the sibling helper.
        private fun AuthenticatorSettings.firstAuthenticatorPartition(): String =
            authenticatorConfigs?.getOrNull(0)?.partition.toString()

        // Index 1 is read, so a profile exists only with two or more configurations.
        private fun AuthenticatorSettings.secondAuthenticatorPartition(): String =
            authenticatorConfigs?.getOrNull(1)?.partition.toString()
    }
}
