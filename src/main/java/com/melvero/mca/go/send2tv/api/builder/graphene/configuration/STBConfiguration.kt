/*
 * Chained setters fill the inherited configurationMap with an account, a device name and a polling
 * interval, and internal getters read them back as Option values. Because the map holds Any, each
 * getter casts with as?, so a missing key or an entry of another type both give an empty Option.
 */
package com.melvero.mca.go.send2tv.api.builder.graphene.configuration

import arrow.core.Option
import arrow.core.toOption
import com.melvero.mca.go.send2tv.api.builder.ConfigurationBuilder
import java.util.concurrent.TimeUnit

class STBConfiguration : ConfigurationBuilder() {

    fun setAccountId(userId: String): STBConfiguration {
        configurationMap[ConfigurationKey.ACCOUNT_ID.value] = userId
        return this
    }

    internal fun getAccountId(): Option<String> =
            (configurationMap[ConfigurationKey.ACCOUNT_ID.value] as? String).toOption()

    fun setDeviceName(deviceName: String): STBConfiguration {
        configurationMap[ConfigurationKey.DEVICE_NAME.value] = deviceName
        return this
    }

    internal fun getDeviceName(): Option<String> =
            (configurationMap[ConfigurationKey.DEVICE_NAME.value] as? String).toOption()

    /**
     * Stores the amount and its unit under two separate keys, read back by getTime and
     * getTimeUnit; this setter is what writes them as a pair.
     */
    fun setPollingInterval(time: Long, unit: TimeUnit): STBConfiguration {
        configurationMap[ConfigurationKey.POLLING_INTERVAL.value] = time
        configurationMap[ConfigurationKey.POLLING_INTERVAL_TIMEUNIT.value] = unit
        return this
    }

    internal fun getTime(): Option<Long> =
            (configurationMap[ConfigurationKey.POLLING_INTERVAL.value] as? Long).toOption()

    internal fun getTimeUnit(): Option<TimeUnit> =
            (configurationMap[ConfigurationKey.POLLING_INTERVAL_TIMEUNIT.value] as? TimeUnit).toOption()
}
