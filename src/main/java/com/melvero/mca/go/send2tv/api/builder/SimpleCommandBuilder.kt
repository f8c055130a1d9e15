/*
 * Command builder whose whole state is a string map supplied by the implementor; setters write
 * CommandKey entries and return this for chaining, and getters return an empty Option when the
 * entry is absent.
 */
package com.melvero.mca.go.send2tv.api.builder

import arrow.core.Option
import arrow.core.toOption
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey

interface SimpleCommandBuilder : CommandBuilder {

    val commandMap: MutableMap<String, String>

    fun setDeviceName(deviceName: String): SimpleCommandBuilder {
        commandMap[CommandKey.DEVICE_NAME.value] = deviceName
        return this
    }

    fun getDeviceName(): Option<String> =
            commandMap[CommandKey.DEVICE_NAME.value].toOption()

}
