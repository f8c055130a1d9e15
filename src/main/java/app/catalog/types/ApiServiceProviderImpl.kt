/*
 * Builds a SearchServiceAll Retrofit proxy from a Koin-injected Retrofit.Builder, resolved lazily
 * on first use with the constructor url as its parameter, and an OkHttpClient picked by a
 * qualifier.
 */
package app.catalog.types

import app.di2.NetworkModule2
import okhttp3.OkHttpClient
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import retrofit2.Retrofit

class ApiServiceProviderImpl (
    url: String
) : ApiServiceProvider, KoinComponent {

    private val retrofitDto: Retrofit.Builder by inject {
        createBaseUrlConfig(url)
    }

    private val authService: OkHttpClient by inject(NetworkModule2.getClientQualifier())

    /**
     * Each call sets the client on the same shared builder, then builds a new Retrofit and a new
     * proxy.
     */
    override fun createApiService(): SearchServiceAll =
        retrofitDto
            .client(authService)
            .build()
            .create(SearchServiceAll::class.java)

    private fun createBaseUrlConfig(
        baseUrl: String,

    ) = parametersOf(baseUrl)
}
