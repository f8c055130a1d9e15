/*
 * Singleton builder that pauses by sending "setSpeed" with SPEED "0"; Play sends the same command
 * with "1". Its map is filled once and shared by every use.
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

object Pause: SimpleCommandBuilder by CommandBuilderImpl(), NeedsAccount {

  init {
    commandMap[CommandKey.COMMAND.value] = "setSpeed"
    commandMap[CommandKey.SPEED.value] = "0"
  }
}
