package com.melvero.mca.go.send2tv.api.builder.graphene.configuration

import b4.f_2
import b4.g_2
import com.melvero.mca.go.send2tv.api.builder.ConfigurationBuilder
import java.util.concurrent.TimeUnit

class STBConfiguration : ConfigurationBuilder() {

    fun setAccountId(userId: String): STBConfiguration {
        configurationMap[ConfigurationKey.ACCOUNT_ID.value] = userId
        return this
    }

    /**
     * Getters are internal, readable only within this module.
     */
    internal fun getAccountId(): f_2<String> =
            g_2.c(configurationMap[ConfigurationKey.ACCOUNT_ID.value] as? String)

    fun setDeviceName(deviceName: String): STBConfiguration {
        configurationMap[ConfigurationKey.DEVICE_NAME.value] = deviceName
        return this
    }

    internal fun getDeviceName(): f_2<String> =
            g_2.c(configurationMap[ConfigurationKey.DEVICE_NAME.value] as? String)

    /**
     * Time and unit are stored as a pair; a later call replaces both, e.g. 30 and SECONDS.
     */
    fun setPollingInterval(time: Long, unit: TimeUnit): STBConfiguration {
        configurationMap[ConfigurationKey.POLLING_INTERVAL.value] = time
        configurationMap[ConfigurationKey.POLLING_INTERVAL_TIMEUNIT.value] = unit
        return this
    }

    /**
     * Safe cast: a value of any other type reads as absent rather than throwing.
     */
    internal fun getTime(): f_2<Long> =
            g_2.c(configurationMap[ConfigurationKey.POLLING_INTERVAL.value] as? Long)

    internal fun getTimeUnit(): f_2<TimeUnit> =
            g_2.c(configurationMap[ConfigurationKey.POLLING_INTERVAL_TIMEUNIT.value] as? TimeUnit)
}
