/*
 * Singleton command builder for "disconnect": the name goes under the COMMAND key once, when the
 * object is first used, and NeedsAccount is its only extra interface.
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

object Disconnect: SimpleCommandBuilder by CommandBuilderImpl(), NeedsAccount {

  init {
    commandMap[CommandKey.COMMAND.value] = "disconnect"
  }
}
