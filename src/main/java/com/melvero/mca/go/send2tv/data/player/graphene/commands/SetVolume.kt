/*
 * Builder for the "setVolume" command with a numeric volume level.
 */
package com.melvero.mca.go.send2tv.data.player.graphene.commands

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

class SetVolume : NeedsAccount, SimpleCommandBuilder by CommandBuilderImpl() {

    init {
        commandMap[CommandKey.COMMAND.value] = "setVolume"
    }

    /**
     * Converts the Int to decimal text, so 35 is stored as "35"; no range is enforced here, so any
     * Int passes through. Returns this builder.
     */
    fun setVolume(volume: Int) = this.apply {
        commandMap[CommandKey.VOLUME.value] = volume.toString()
    }
}
