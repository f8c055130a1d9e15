/*
 * Builder for the "seek" command, created anew per call so each has its own map. setPosition
 * returns the builder for chaining and stores the position as decimal text, so 90000 becomes
 * "90000".
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

class Seek: SimpleCommandBuilder by CommandBuilderImpl(), NeedsAccount {

  init {
    commandMap[CommandKey.COMMAND.value] = "seek"
  }

  fun setPosition(position: Long) = apply { commandMap[CommandKey.POSITION.value] = position.toString() }
}
