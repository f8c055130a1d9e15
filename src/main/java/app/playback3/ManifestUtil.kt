/*
 * Fetches DASH manifests over HTTP, either to pull out the default key id or to parse them with
 * Media3. Each fetch builds a new client from newClientBuilder with a cookie jar, so it carries
 * the forced User-Agent, and runs the call through Firebase Performance monitoring. The parsing
 * path first rewrites the URL through PlaybackIdReplacementRepository and, on a playback-id error
 * code, renews once and fetches again.
 */
package app.playback3

import android.net.Uri
import app.playback.isPlaybackIdErrorCode
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.DashManifestParser
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.Response
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.playback.PlaybackIdReplacementRepository

object ManifestUtil : KoinComponent {

    suspend fun getKeyId(url: String): String? =
        withContext(Dispatchers.IO) {
            try {
                val response = execute(url)
                // Codes of 400 and above, or a missing body, yield null.
                if (response.body != null && response.code < HTTP_CODE_ERROR_400) {
                    response.body?.run {
                        val xml = string().replace("\n", "")
                        close()
                        val prefix = "cenc:default_KID="
                        // For text ending in cenc:default_KID="abc">, start + prefix.length + 1
                        // lands on a and end - 1 on the closing quote, which substring excludes,
                        // giving abc.
                        val start = xml.indexOf(prefix)
                        val end = xml.indexOf(">", start)

                        // Skips the opening quote after the prefix and stops before the closing one
                        return@withContext xml.substring(
                            startIndex = start + prefix.length + 1,
                            endIndex = end - 1,
                        ).ifEmpty { null }
                    }
                }
                // Reached only when no key id was returned, so the unused response is still
                // closed.
                response.close()
            } catch (exception: Exception) {
                // Any failure while fetching or parsing means no key id
            }
            return@withContext null
        }

    suspend fun getManifestReplacingPlaybackId(
        url: String,
        renewPlaybackId: (suspend () -> Unit)? = null,
    ): DashManifest {
        val newUrl = api.replacePlaybackId(url)
        val response = execute(newUrl)
        if (renewPlaybackId != null && response.code.isPlaybackIdErrorCode()) {
            response.close()
            renewPlaybackId()
            // Passes the original URL and no callback, so the playback id is replaced again and
            // renewal happens at most once.
            return getManifestReplacingPlaybackId(url)
        }
        val inputStream = response.body?.byteStream()
            ?: throw IOException("Manifest input stream is null")
        // use closes the response after parsing, including when the parser throws.
        return response.use { DashManifestParser().parse(Uri.parse(newUrl), inputStream) }
    }

    private fun execute(url: String): Response {
        val client = newClientBuilder().withCookieJar().build()
        val request = Request.Builder().url(url).build()
        return FirebasePerfOkHttpClient.execute(client.newCall(request))
    }

    private val api: PlaybackIdReplacementRepository by inject()

    private const val HTTP_CODE_ERROR_400 = 400
}
