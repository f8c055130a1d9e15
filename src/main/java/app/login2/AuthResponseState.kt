package app.login2

import com.melvero.mca.gvpclient.model.BuildOidcAuthResponse

/**
 * Represents a successful authentication response.
 * @property response The BuildOidcAuthResponse containing authentication details.
 */
class AuthResponseState(val response: BuildOidcAuthResponse) : LoginState()
