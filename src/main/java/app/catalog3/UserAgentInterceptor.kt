package app.catalog3

import app.di2.GvpSettingsModule
import app.retrofit.SensitiveParams
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.io.IOException

internal class UserAgentInterceptor : Interceptor, KoinComponent {
    companion object {
        /**
         * HTTP header to identify the origin client
         */
        private const val USER_AGENT: String = "User-Agent"
    }

    /**
     * Encodes the value of some URL parameters to change the given case (HttpUrl.Builder does an encoding, but using Uppercase for the
     * Percent-Encodings of the hexadecimal digits).
     * For example, If encoding a comma character, it is converted to %2C when using the HttpUrl.Builder,
     * so it is transformed to %2c (and %7C to %7c).
     *
     * @param urlToEncode String representing the value parameter needing encoding
     * @return String encoded parameter
     */
    private fun encodeUrl(urlToEncode: String) =
        urlToEncode.replace("%2C", "%2c").replace("%7C", "%7c")

    /**
     * Normalizes the given URL to lowercase except the values of the case sensitive parameters
     *
     * @param requestUrl HttpUrl representing the URL needing to be changed
     * @return String request URL normalized
     */
    private fun normalizeRequestUrl(requestUrl: HttpUrl): String {
        val builder = requestUrl.newBuilder()

        // Replaces every path segment with its lowercase version
        requestUrl.pathSegments.forEachIndexed { _, segment ->
            builder.removePathSegment(0)
            // Removing index 0 and appending keeps the order: for /A/B, A goes then a is appended
            // (B, a), then B goes and b is appended (a, b).
            builder.addPathSegment(segment.lowercase())
        }

        // Query names are always lowercased, values only when the parameter is not case sensitive
        for (name in requestUrl.queryParameterNames) {
            // queryParameter returns only the first value, so a repeated parameter is rebuilt as a
            // single entry; a name without a value is re-added with a null value.
            builder.removeAllQueryParameters(name)
            val value = requestUrl.queryParameter(name)
            if (!SensitiveParams.caseSensitiveParams.contains(name)) {
                builder.addQueryParameter(name.lowercase(), value?.lowercase())
            } else {
                builder.addQueryParameter(name.lowercase(), value)
            }
        }

        // Applied to the whole built URL string, so path escapes are affected as well as query
        // values.
        return encodeUrl(builder.build().toString())
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val normalizedUrl = normalizeRequestUrl(request.url)
       // header() replaces any User-Agent already present; the supplier is invoked on every
       // request, so the value is read fresh each time.
       return chain.proceed(
           request.newBuilder().header(USER_AGENT, get<Function0<String>>(
               GvpSettingsModule.USER_AGENT_QUALIFIER
           ).invoke()).url(normalizedUrl).build())

    }
}
