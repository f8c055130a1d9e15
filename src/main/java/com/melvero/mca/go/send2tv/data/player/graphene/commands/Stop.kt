/*
 * Singleton builder whose command value is "backToLive"; it is marked NeedsAccount and sets no
 * further entries.
 */
package com.melvero.mca.go.send2tv.data.player.graphene.commands

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

object Stop : NeedsAccount, SimpleCommandBuilder by CommandBuilderImpl() {

    /**
     * The only preset entry; being an object, every use shares this map.
     */
    init {
        commandMap[CommandKey.COMMAND.value] = "backToLive"
    }
}
