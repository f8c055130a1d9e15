/*
 * Singleton builder that pauses playback by sending "setSpeed" with speed "0".
 */
package com.melvero.mca.go.send2tv.data.player.graphene.commands

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

object Pause : NeedsAccount, SimpleCommandBuilder by CommandBuilderImpl() {

    /**
     * Kotlin runs init blocks in declaration order, so the command entry is written before the
     * speed entry; both land in the one shared map.
     */
    init {
        commandMap[CommandKey.COMMAND.value] = "setSpeed"
    }

    init {
        commandMap[CommandKey.SPEED.value] = "0"
    }

}
