/*
 * Declares a suspending lookup that resolves a URL for a video into an UrlRedirected result or a
 * GVPClientException.
 */
package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.UrlRedirected

interface UrlRedirectSource {
    suspend fun resolveRedirect(
        url: String,
        videoId: Long
    ): Result<GVPClientException, UrlRedirected>
}
