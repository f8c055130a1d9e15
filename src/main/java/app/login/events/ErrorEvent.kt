/*
 * A LoginAction, not a LoginEvent, carrying a client exception that may be null.
 */
package app.login.events

import app.error.GVPClientException

class ErrorEvent(val exception: GVPClientException?) : LoginAction()
