/*
 * Suspending contract mapping redirection entries to Results, each a GVPClientException or a
 * UrlRedirected.
 */
package app.redirect

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.UrlRedirected

interface RedirectionResolver {
    suspend fun resolveRedirections(
        urls: List<RedirectionData>
    ): List<Result<GVPClientException, UrlRedirected>>
}
