/*
 * Keeps one lazily built OkHttpClient and hands out builders derived from it, so derived clients
 * share its connection pool, dispatcher, timeouts and redirect settings. newClientBuilder adds an
 * interceptor that forces the User-Agent read from Koin, and withCookieJar adds a cookie jar that
 * accepts every cookie.
 */
package app.playback3

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Response
import org.koin.core.context.GlobalContext
import app.di2.GvpSettingsModule

fun OkHttpClient.Builder.withCookieJar(): OkHttpClient.Builder = apply {
    val manager = CookieManager()
    manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
    cookieJar(JavaNetCookieJar(manager))
    // Also installs the manager as the JVM-wide default CookieHandler, replaced on every call.
    CookieHandler.setDefault(manager)
}

fun newClientBuilder(): OkHttpClient.Builder = client.newBuilder()
    .withUserAgent()
    .toBuilder()

fun newBuilder(): OkHttpClient.Builder = client.newBuilder()

private val client: OkHttpClient by lazy { buildClient() }

private fun buildClient() = with(OkHttpClient.Builder()) {
    // Keeps at most 4 idle connections, each evicted after 100 ms unused.
    connectionPool(ConnectionPool(4, 100, TimeUnit.MILLISECONDS))
    readTimeout(timeout = 15000, TimeUnit.MILLISECONDS)
    writeTimeout(timeout = 15000, TimeUnit.MILLISECONDS)
    connectTimeout(timeout = 15000, TimeUnit.MILLISECONDS)
    val service = Executors.newFixedThreadPool(4)
    dispatcher(Dispatcher(service))
    followRedirects(true)
    followSslRedirects(true)
    retryOnConnectionFailure(true)
    build()
}

fun OkHttpClient.Builder.withUserAgent(): OkHttpClient.Builder {
    // Koin must already be started; the supplier is invoked once here, so this builder keeps that
    // value.
    val userAgent = GlobalContext.get().get<() -> String>(GvpSettingsModule.userAgentQualifier)()
    return addInterceptor { chain ->
        userAgentIntercept(userAgent, chain)
    }
}

private fun userAgentIntercept(
    userAgent: String,
    chain: Interceptor.Chain,
): Response {
    // Removing before adding leaves exactly one User-Agent header.
    val userAgentRequest = chain
        .request()
        .newBuilder()
        .removeHeader("User-Agent")
        .addHeader("User-Agent", userAgent)
        .build()
    return chain.proceed(userAgentRequest)
}
