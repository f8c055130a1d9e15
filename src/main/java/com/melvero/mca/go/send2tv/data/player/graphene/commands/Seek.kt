/*
 * Builder for the "seek" command; callers create an instance and add the target position through
 * setPosition.
 */
package com.melvero.mca.go.send2tv.data.player.graphene.commands

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

class Seek : NeedsAccount, SimpleCommandBuilder by CommandBuilderImpl() {

    init {
        commandMap[CommandKey.COMMAND.value] = "seek"
    }

    /**
     * Returns this builder for chaining; the Long is written as decimal text, so 90000 becomes
     * "90000", and a second call overwrites the first.
     */
    fun setPosition(position: Long) = this.apply {
        commandMap[CommandKey.POSITION.value] = position.toString()
    }
}
