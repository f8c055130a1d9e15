/*
 * Singleton builder that resumes playback by sending "setSpeed" with SPEED "1", the counterpart of
 * Pause's "0"; its one map is reused by every play() call.
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

object Play: SimpleCommandBuilder by CommandBuilderImpl(), NeedsAccount {

  init {
    commandMap[CommandKey.COMMAND.value] = "setSpeed"
    commandMap[CommandKey.SPEED.value] = "1"
  }
}
