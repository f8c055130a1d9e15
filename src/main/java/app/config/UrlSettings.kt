package app.config

import java.net.URI

/**
 * The backends' base URLs are settings. The system property "paytv.url.<name>" replaces one URL
 * whole; "paytv.backend" (for example http://127.0.0.1:8080) points every URL at that one server,
 * each under "/<name>" plus the path of the code's own URL. Without either, the code's own URL
 * stands.
 *
 * Only the middleware ("dravitro") keeps the given host: the others get "localhost" for
 * "127.0.0.1", because the middleware's client takes any host found in its own base URL for the
 * middleware (DravitroRetryInterceptor.isDravitroRequest).
 */
object UrlSettings {

    fun url(name: String, codeDefault: String): String {
        System.getProperty("paytv.url.$name")?.let { return it }
        val backend = System.getProperty("paytv.backend")?.trimEnd('/') ?: return codeDefault
        val host = if (name == "dravitro") backend else backend.replace("//127.0.0.1", "//localhost")
        return host + "/" + name.lowercase() + URI(codeDefault).rawPath.orEmpty()
    }
}
