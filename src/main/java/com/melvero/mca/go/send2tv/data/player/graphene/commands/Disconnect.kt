/*
 * Singleton builder for the "disconnect" command, marked NeedsAccount but, unlike Connect, not
 * ContentLauncher; its map handling is delegated to CommandBuilderImpl.
 */
package com.melvero.mca.go.send2tv.data.player.graphene.commands

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

object Disconnect : NeedsAccount, SimpleCommandBuilder by CommandBuilderImpl() {

    /**
     * Set once on the single shared instance.
     */
    init {
        commandMap[CommandKey.COMMAND.value] = "disconnect"
    }

}
