package app.di2

import app.di3.ModuleProvider
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import request.RetryInterceptor

/** The retry interceptor of the BFF (GvpConfigFacade.socketRetry) client; KeyValuesApplier sets its count from the key values. */
object NetworkModule5 : ModuleProvider {

    val retryInterceptorQualifier: Qualifier = named("NAMED_BFF_RETRY_INTERCEPTOR")

    override fun module(): Module = org.koin.dsl.module {
        single<RetryInterceptor>(retryInterceptorQualifier) { RetryInterceptor() }
    }
}
