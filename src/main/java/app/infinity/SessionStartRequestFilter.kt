/*
 * A request filter that turns itself off once it sees a request to /infinity/session/start, and
 * saves the current time as the last active id after each sent request.
 */
package app.infinity

import android.content.Context
import app.communication.ServerRequest
import app.request.RequestFilter

class SessionStartRequestFilter(context: Context) : RequestFilter() {

    private val sessionStore: SessionStore = SharedPrefsSessionStore(context)

    override fun filter(request: ServerRequest?): Boolean {
        if (active && "/infinity/session/start" == request?.path ?: false) {
            active = false
        }
        return active
    }

    override fun onRequestSent(request: ServerRequest) {
        sessionStore.updateLastActiveId()
    }

}
