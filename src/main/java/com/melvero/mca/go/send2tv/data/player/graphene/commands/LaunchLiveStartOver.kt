/*
 * Builder for the "launchStartOver" command, typed as both ContentLauncher and NeedsAccount.
 */
package com.melvero.mca.go.send2tv.data.player.graphene.commands

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.ContentLauncher
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

/**
 * A class rather than an object, so each instance gets its own CommandBuilderImpl and map, preset
 * here with only the command entry.
 */
class LaunchLiveStartOver : ContentLauncher, NeedsAccount, SimpleCommandBuilder by CommandBuilderImpl() {

    init {
        commandMap[CommandKey.COMMAND.value] = "launchStartOver"
    }

}
