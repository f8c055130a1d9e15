/*
 * Sets up JSON-over-HTTP support in Koin, with one shared Jackson ObjectMapper that has Kotlin
 * support and a Retrofit converter factory built from it. It also registers a UserAgentInterceptor
 * singleton under a named qualifier and creates a Retrofit builder for each caller-supplied base
 * URL. Resolving a Retrofit.Builder pulls the converter factory, which in turn pulls the singleton
 * mapper.
 */
package app.di2

import app.catalog3.UserAgentInterceptor
import app.di3.ModuleProvider
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import okhttp3.Interceptor
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

internal object JsonModule : ModuleProvider {

    /**
     * Callers must pass this qualifier to resolve the interceptor, since the singleton is
     * registered under it.
     */
    val namedParamsInterceptorQualifier =
        named("NAMED_PARAMS_NORMALIZER_INTERCEPTOR")

    override fun module(): Module = module {
        single {
            createObjectMapper(this, it)
        }

        factory<Converter.Factory> {
            createUrlFactory(this, it)
        }

        singleOf(::UserAgentInterceptor) {
            qualifier = namedParamsInterceptorQualifier
            // The singleton is also exposed as Interceptor, still under the same qualifier.
            bind<Interceptor>()
        }

        factory { createUrlBuilder(this, it) }
    }

    private fun createObjectMapper(scope: Scope, params: ParametersHolder): ObjectMapper {
        return ObjectMapper()
            .registerModule(KotlinModule.Builder().build())
    }

    private fun createUrlFactory(scope: Scope, params: ParametersHolder): Converter.Factory {
        val objectMapper: ObjectMapper = scope.get()
        return JacksonConverterFactory.create(objectMapper)
    }

    private fun createUrlBuilder(scope: Scope, params: ParametersHolder): Retrofit.Builder {
        // The base URL must be passed as the first injection parameter when resolving the builder.
        val (baseUrl: String) = params
        return Retrofit.Builder()
            .baseUrl(if (!baseUrl.endsWith("/")) "$baseUrl/" else baseUrl)
            .addConverterFactory(scope.get<Converter.Factory>())
    }

}
