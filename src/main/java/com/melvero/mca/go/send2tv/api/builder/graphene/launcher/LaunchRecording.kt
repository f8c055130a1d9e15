/*
 * Builds a recording launch command. The command map comes from a delegated CommandBuilderImpl,
 * and the init block presets the command name, so callers only add content, PIN, start and
 * account.
 */
package com.melvero.mca.go.send2tv.api.builder.graphene.launcher

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder

class LaunchRecording(): NeedsAccount, SimpleCommandBuilder by CommandBuilderImpl() {

    init {
        commandMap[CommandKey.COMMAND.value] = "launchCpvr"
    }

    fun setContentlId(contentId: String): LaunchRecording {
        commandMap[CommandKey.CONTENT.value] = contentId
        return this
    }

    fun setParentalPin(parentalPin: String): LaunchRecording {
        commandMap[CommandKey.PARENTAL_PIN.value] = parentalPin
        return this
    }

    fun setStart(start: Long): LaunchRecording {
        // Start is stored as its decimal string, so 90 becomes "90".
        commandMap[CommandKey.START.value] = start.toString()
        return this
    }

}
