/*
 * Builder for the "changeAudio" command, which carries the chosen audio language.
 */
package com.melvero.mca.go.send2tv.data.player.graphene.commands

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

/**
 * Shares the language key with SetSubtitle; only the command value tells the two apart.
 */
class SetAudio : NeedsAccount, SimpleCommandBuilder by CommandBuilderImpl() {

    init {
        commandMap[CommandKey.COMMAND.value] = "changeAudio"
    }

    /**
     * Stores the language string unchanged under the language key and returns this builder;
     * calling again replaces the earlier value.
     */
    fun setLanguage(language: String) = this.apply {
        commandMap[CommandKey.LANGUAGE.value] = language
    }
}
