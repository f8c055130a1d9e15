package app.request

import network.ServerRequest

/**
 * Controls which paths to filter out during the app initialization request process
 */
class StartupPathFilter : RequestFilter() {

    companion object {
        private val publicPaths = listOf(
            "/init",
            "/start",
            "/offlineEvents"
        )
    }

    override fun filterRequest(request: ServerRequest?): Boolean {

        // While startup is pending, a request to a public path ends the wait. A "/error" request
        // is rejected until then, and other paths fall through to the base filter.
        if (awaitingStartup && request != null) {
            if (publicPaths.contains(request.path)) {
                awaitingStartup = false
            } else if ("/error" == request.path) {
                return false
            }
        }
        return super.filterRequest(request)
    }

    // nothing special to check here
    override fun afterRequest(request: ServerRequest?) {

    }
}
