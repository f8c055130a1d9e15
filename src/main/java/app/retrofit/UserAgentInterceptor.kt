/*
 * OkHttp interceptor that sets the User-Agent on each request passing through it. The string comes
 * from a Koin-provided function that is called per request, so it reflects the value current at
 * that moment.
 */
package app.retrofit

import app.di2.GvpSettingsModule
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class UserAgentInterceptor : Interceptor, KoinComponent {

    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest: Request = chain.request()
        val newRequestBuilder = originalRequest.newBuilder()

        val userAgentString = get<() -> String>(GvpSettingsModule.userAgentQualifier)

        return chain.proceed(
            newRequestBuilder.header("User-Agent", userAgentString())
                .tag(originalRequest.tag())
                .build()
        )
    }

    companion object
}
