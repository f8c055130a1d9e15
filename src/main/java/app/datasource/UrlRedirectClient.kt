/*
 * Resolves the target of a URL by sending a GET through the Koin-injected redirection
 * OkHttpClient, traced by Firebase Performance. A 2xx response yields an UrlRedirected with the
 * final URL, the caller's videoId and a zero timestamp. A non-2xx code becomes a failure carrying
 * that code, and any exception becomes a failure with its message.
 */
package app.datasource

import app.di2.NetworkModule
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.result.Result
import app.error.GVPClientException
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.melvero.mca.gvpclient.model.app.UrlRedirected
import okhttp3.OkHttpClient
import okhttp3.Request

internal class UrlRedirectClient : UrlRedirectSource, KoinComponent {

    private val client: OkHttpClient by inject(
        qualifier = NetworkModule.okHttpClientRedirectionQualifier
    )

    override suspend fun resolveRedirect(
        url: String,
        videoId: Long
    ): Result<GVPClientException, UrlRedirected> {
        return try {
            val request = Request.Builder().url(url).get().build()
            val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
            // Closed to release the connection; only the status, headers and final URL are needed.
            response.close()
            if (response.isSuccessful) {
                // A missing header leaves cacheTime at 0; a non-numeric value throws, and the
                // catch turns it into a failure.
                val maxAging = response.header("X-TCDN-url-maxage")
                // OkHttp's response.request is the request that produced the final response, so it
                // differs from url when redirects were followed.
                val uri = response.request.url.toString()
                Result.Success(
                    UrlRedirected(
                        url = uri,
                        timestamp = DEFAULT_ID,
                        cacheTime = maxAging?.toLong() ?: DEFAULT_ID,
                        videoId = videoId
                    )
                )
            }
            else {
                Result.Failure(GVPClientException(throwableMessage = response.code.toString(), throwableCode = response.code))
            }
        } catch (ex: Exception) {
            Result.Failure(GVPClientException(throwableMessage = ex.localizedMessage ?: "Not valid URL"))
        }
    }

    companion object {
        private const val DEFAULT_ID = 0L
    }
}
