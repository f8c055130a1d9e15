/*
 * Resolves the analytics batch size and batch time limit through
 * PlayerBufferingConfig.resolveValue. Each call passes the Android key value as primary, the
 * global configuration value as fallback, and the caller's default. The properties pass fixed
 * defaults of 100 events and 86400, and the get functions let a caller choose another default.
 */
package app.settings

import app.config2.GvpConfigFacade
import app.config3.PlayerBufferingConfig

interface AnalyticsBatchSettings {
    /**
     * Analytics batch time limit, from configuration or the default.
     */
    val batchTimeLimit: Int
        get() = getBatchTimeLimit(86400)

    /**
     * Number of events per analytics batch request.
     */
    val batchSize: Int
        get() = getBatchSize(100)

    fun getBatchTimeLimit(default: Int): Int =
        resolveBatchTimeLimit(default)

    fun getBatchSize(default: Int): Int =
        resolveBatchSize(default)

    companion object {
        // Both validity checks accept only values of zero or above, so a configured 0 passes the
        // check.
        private fun AnalyticsBatchSettings.resolveBatchSize(default: Int): Int =
            PlayerBufferingConfig.resolveValue(
                primary = { appBatchSize() },
                fallback = { globalBatchSize() },
                isValid = { it != -1 && it >= 0 },
                defaultValue = default
            )

        // These lookups yield null when a configuration level or its analytics section is absent.
        private fun appBatchSize(): Int? =
            GvpConfigFacade.getAndroidKeyValues()?.analytics?.analyticsBatchSize

        private fun globalBatchSize(): Int? =
            GvpConfigFacade.getGlobal()?.analytics?.analyticsBatchSize

        private fun AnalyticsBatchSettings.resolveBatchTimeLimit(default: Int): Int =
            PlayerBufferingConfig.resolveValue(
                primary = { appBatchTimeLimit() },
                fallback = { globalBatchTimeLimit() },
                isValid = { it != -1 && it >= 0 },
                defaultValue = default
            )

        private fun appBatchTimeLimit(): Int? =
            GvpConfigFacade.getAndroidKeyValues()?.analytics?.analyticsBatchTimeLimit

        private fun globalBatchTimeLimit(): Int? =
            GvpConfigFacade.getGlobal()?.analytics?.analyticsBatchTimeLimit
    }
}
