/*
 * Command builder for "launchStartOver", with the same interfaces as Connect. As a class rather
 * than an object, each instance gets its own delegated map, so the channel id that startOver sets
 * stays with that one call.
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.ContentLauncher
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsDeviceName

class LaunchLiveStartOver: SimpleCommandBuilder by CommandBuilderImpl(), ContentLauncher, NeedsAccount, NeedsDeviceName {

  init {
    commandMap[CommandKey.COMMAND.value] = "launchStartOver"
  }
}
