/*
 * Singleton builder that resumes playback by sending "setSpeed" with speed "1"; it differs from
 * Pause only in that value.
 */
package com.melvero.mca.go.send2tv.data.player.graphene.commands

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

object Play : NeedsAccount, SimpleCommandBuilder by CommandBuilderImpl() {

    init {
        commandMap[CommandKey.COMMAND.value] = "setSpeed"
    }

    /**
     * Like every value written in these builders, the speed is stored as a string, here "1".
     */
    init {
        commandMap[CommandKey.SPEED.value] = "1"
    }
}
