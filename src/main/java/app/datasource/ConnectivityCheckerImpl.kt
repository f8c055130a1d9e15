/*
 * Checks connectivity by sending one HTTP GET to a configured URL through OkHttp, with the call
 * wrapped by Firebase Performance. Any successful status counts as connected.
 */
package app.datasource

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import app.config2.GvpConfigFacade
import app.logging.GvpClientLogger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * The URL comes from a lambda, so it is read again on every check.
 */
class ConnectivityCheckerImpl(
    private val okHttpClient: OkHttpClient,
    private val connectivityCheckUrl: () -> String
) : ConnectivityChecker {

    companion object {}

    override suspend fun checkConnectivity(): Boolean {
        return try {
            // Sets a t query parameter to the current timestamp, replacing any existing t, so each
            // check requests a distinct URL.
            val url = connectivityCheckUrl().toHttpUrl().newBuilder()
                .setQueryParameter("t", GvpConfigFacade.currentTimestamp().toString())
                .toString()

            val request = Request.Builder().url(url).build()
            val response = FirebasePerfOkHttpClient.execute(okHttpClient.newCall(request))
            val isSuccess = response.isSuccessful
            // Only the status is used; the response is closed to release the connection and its
            // body is never read.
            response.close()
            GvpClientLogger.d { "Connectivity check successful = $isSuccess" }
            isSuccess
        } catch (exception: Exception) {
            GvpClientLogger.d { exception.toString() }
            false
        }
    }
}
