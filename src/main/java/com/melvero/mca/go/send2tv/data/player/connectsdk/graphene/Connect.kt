/*
 * Singleton command builder for the "connect" command: its init writes that name under the COMMAND
 * key of the delegated map, and it also takes on the ContentLauncher, NeedsAccount and
 * NeedsDeviceName interfaces.
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.ContentLauncher
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsDeviceName

object Connect: SimpleCommandBuilder by CommandBuilderImpl(), ContentLauncher, NeedsAccount, NeedsDeviceName {

  init {
    commandMap[CommandKey.COMMAND.value] = "connect"
  }
}
