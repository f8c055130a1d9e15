/*
 * A LoginEvent carrying a client exception that may be null.
 */
package app.login.events

import app.error.GVPClientException

class ExceptionEvent(val exception: GVPClientException?) : LoginEvent()
