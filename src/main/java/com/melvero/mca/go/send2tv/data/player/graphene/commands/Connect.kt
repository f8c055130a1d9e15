/*
 * Singleton builder for the "connect" command, typed as both ContentLauncher and NeedsAccount,
 * with its map handling delegated to one CommandBuilderImpl instance.
 */
package com.melvero.mca.go.send2tv.data.player.graphene.commands

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.ContentLauncher
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

object Connect : ContentLauncher, NeedsAccount, SimpleCommandBuilder by CommandBuilderImpl() {

    /**
     * Runs once, when the object is first accessed, so every user shares this preset entry.
     */
    init {
        commandMap[CommandKey.COMMAND.value] = "connect"
    }

}
