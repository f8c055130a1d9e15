/*
 * Builds a video-on-demand launch command on a delegated CommandBuilderImpl map, with the command
 * name preset at construction; chained setters add the content, trailer flag, PIN and start.
 */
package com.melvero.mca.go.send2tv.api.builder.graphene.launcher

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder

class LaunchVOD(): NeedsAccount, SimpleCommandBuilder by CommandBuilderImpl() {

    init {
        commandMap[CommandKey.COMMAND.value] = "launchVoD"
    }

    fun setContentlId(contentId: String): LaunchVOD {
        commandMap[CommandKey.CONTENT.value] = contentId
        return this
    }

    fun setIsTrailer(isTrailer: Boolean): LaunchVOD {
        // The flag is stored as text, so true becomes "true".
        commandMap[CommandKey.IS_TRAILER.value] = isTrailer.toString()
        return this
    }

    fun setParentalPin(parentalPin: String): LaunchVOD {
        commandMap[CommandKey.PARENTAL_PIN.value] = parentalPin
        return this
    }

    fun setStart(start: Long): LaunchVOD {
        commandMap[CommandKey.START.value] = start.toString()
        return this
    }

}
