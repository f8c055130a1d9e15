/*
 * Public contract to reset configuration, narrow discovered devices to the valid ones and apply a
 * builder, with failures returned in a Try.
 */
package com.melvero.mca.go.send2tv.api.configurator

import arrow.core.Try

import com.melvero.mca.go.send2tv.api.builder.ConfigurationBuilder
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice

interface Send2TVConfigurator {

    fun clear()
    fun filterValid(devices: List<Send2TVDevice>): List<Send2TVDevice>
    fun <T : ConfigurationBuilder> configure(builder: T): Try<Unit>
}
