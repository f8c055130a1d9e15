package com.melvero.mca.go.send2tv.api.builder

import b4.f_2
import b4.g_2
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey

interface SimpleCommandBuilder : CommandBuilder {

    val commandMap: MutableMap<String, String>

    /**
     * Returns this so setters chain; a repeat call overwrites the earlier name.
     */
    fun setDeviceName(deviceName: String): SimpleCommandBuilder {
        commandMap[CommandKey.DEVICE_NAME.value] = deviceName
        return this
    }

    fun getDeviceName(): f_2<String> =
            g_2.c(commandMap[CommandKey.DEVICE_NAME.value])

}
