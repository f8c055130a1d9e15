/*
 * Builds CatalogApi from Koin-injected pieces: a Retrofit.Builder resolved with the given url as
 * its parameter, and the OkHttpClient under NetworkQualifiers.OK_HTTP_CLIENT. Both are resolved
 * lazily on first use, and each getService call builds a new Retrofit and service.
 */
package app.catalog3

import app.di2.NetworkQualifiers
import okhttp3.OkHttpClient
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import retrofit2.Retrofit

class RetrofitServiceProvider(url: String) : NetworkServiceProvider, KoinComponent {

    private val retrofit: Retrofit.Builder by inject { createBaseUrl(url) }

    private fun createBaseUrl(url: String): ParametersHolder {
        return parametersOf(url)
    }

    private val okHttpClient: OkHttpClient by inject(NetworkQualifiers.OK_HTTP_CLIENT)

    override fun getService(): CatalogApi =
        retrofit.client(okHttpClient).build().create(CatalogApi::class.java)

}
