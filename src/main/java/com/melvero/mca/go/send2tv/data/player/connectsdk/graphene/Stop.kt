/*
 * Holds the fixed command that returns playback to live, as one map entry written when the object
 * is initialised.
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

/**
 * Because this is an object, one builder and its map are shared by every caller.
 */
object Stop : SimpleCommandBuilder by CommandBuilderImpl(), NeedsAccount {

    init {
        commandMap[CommandKey.COMMAND.value] = "backToLive"
    }
}
