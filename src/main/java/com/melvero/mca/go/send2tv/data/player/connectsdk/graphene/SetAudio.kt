/*
 * Builder for "changeAudio": setLanguage stores the given string unchanged under the LANGUAGE key
 * and returns the same builder, so setAudio("en") yields COMMAND "changeAudio" with LANGUAGE "en".
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

class SetAudio: SimpleCommandBuilder by CommandBuilderImpl(), NeedsAccount {

  init {
    commandMap[CommandKey.COMMAND.value] = "changeAudio"
  }

  fun setLanguage(language: String) = apply { commandMap[CommandKey.LANGUAGE.value] = language }
}
