/*
 * Pushes retry limits from configuration into three RetryInterceptor instances, each resolved from
 * Koin by its qualifier. AppConfigDefaults.applyKeyValues calls this after new key values are
 * stored.
 */
package app.config3

import app.config2.GvpConfigFacade
import app.di2.NetworkModule3
import org.koin.core.qualifier.named
import app.di2.NetworkModule5
import app.logging.GvpClientLogger
import app.security.ContextHolder
import com.melvero.mca.gvpclient.model.config.KeyValues
import request.RetryInterceptor

object KeyValuesApplier {
    fun apply(settings: KeyValues) {
        applyRetryConfig(settings)
    }

    private fun applyRetryConfig(settings: KeyValues) {
        GvpClientLogger.info { "Applying retry..." }

        val androidKeyValues = settings.androidKeyValues
        // -1 means no value. A setting missing at any level also gives -1, and the interceptor
        // then keeps its current maxRetries. A count of 0, or any other value, is applied as
        // given.
        val retryCount = androidKeyValues?.defaultSettings?.dravitroRetryCount ?: -1

        if (retryCount != -1) {
            ContextHolder.getInstance()
                .get<RetryInterceptor>(named("NAMED_DRAVITRO_RETRY_INTERCEPTOR")) // NetworkModule4's, bound as RetryInterceptor
                .maxRetries = retryCount
        }

        // The socket and HTTP counts come from GvpConfigFacade, not from the settings argument.
        val socketRetry = GvpConfigFacade.socketRetry.retryCount
        if (socketRetry != -1) {
            ContextHolder.getInstance()
                .get<RetryInterceptor>(NetworkModule5.retryInterceptorQualifier)
                .maxRetries = socketRetry
        }

        val httpRetry = GvpConfigFacade.httpRetry.retryCount
        if (httpRetry != -1) {
            ContextHolder.getInstance()
                .get<RetryInterceptor>(NetworkModule3.retryInterceptorQualifier)
                .maxRetries = httpRetry
        }
    }
}
