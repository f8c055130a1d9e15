/*
 * Builds a GvpApi from a Koin-supplied Retrofit.Builder, which is parameterized with the given
 * url, and a Koin-supplied OkHttpClient whose timeouts are reapplied from GvpConfigFacade. Both
 * dependencies resolve lazily on first use. Every read of api builds a fresh client and Retrofit
 * instance, so timeout changes in config take effect on the next read.
 */
package app.retrofit

import app.catalog5.secondsToMillis
import app.config2.GvpConfigFacade
import app.di2.DravitroQualifiers
import okhttp3.OkHttpClient
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

class ApiProviderImpl(url: String) : ApiProvider, KoinComponent {

    private val retrofitBuilderLazy: Lazy<Retrofit.Builder> = inject<Retrofit.Builder> { buildBaseUrl(url) }
    private val okHttpClientLazy: Lazy<OkHttpClient> = inject<OkHttpClient>(DravitroQualifiers.okHttpClientQualifier)

    private val retrofitBuilder: Retrofit.Builder
        get() = retrofitBuilderLazy.value

    private val okHttpClient: OkHttpClient
        get() = okHttpClientLazy.value

    private fun buildBaseUrl(url: String) = parametersOf(url)
    /**
     * Derives a new client through newBuilder, so the injected client stays unchanged. Each
     * timeout is read in seconds and converted with secondsToMillis before being passed with
     * MILLISECONDS.
     */
    private fun buildOkHttpClient() : OkHttpClient {

        val connectTimeoutMillis = GvpConfigFacade.timeouts().connect().secondsToMillis()
        val readTimeoutMillis = GvpConfigFacade.timeouts().read().secondsToMillis()
        val writeTimeoutMillis = GvpConfigFacade.timeouts().write().secondsToMillis()

        return okHttpClient.newBuilder().connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS)
            .build()
    }

    override val api: GvpApi
        get() {
            return retrofitBuilder
                .client(buildOkHttpClient())
                .build()
                .create(GvpApi::class.java)
        }
}
