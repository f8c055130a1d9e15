package app.login2

import app.error.GVPClientException

/**
 * Represents an exception state during the login process.
 * @property exception The GVPClientException encountered, if any.
 */
class ExceptionState(val exception: GVPClientException?) : LoginState()
