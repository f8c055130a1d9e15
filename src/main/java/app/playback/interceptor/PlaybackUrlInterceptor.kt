package app.playback.interceptor

import app.playback.PlaybackIdReplacementRepository
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Intercepta la URL de la petición y sustituye en ella el playback-id.
 */
class PlaybackUrlInterceptor(private val urlPlaybackIdReplacement: PlaybackIdReplacementRepository) :
    Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder()

        val currentUrl = originalRequest.url.toString()

        // Only the URL changes. Method, headers and body carry over from the original request
        // through newBuilder.
        builder.url(
            urlPlaybackIdReplacement.replacePlaybackId(currentUrl)
        )

        // Continue with the modified request
        return chain.proceed(builder.build())
    }
}
