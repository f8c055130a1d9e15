/*
 * Builder for the "changeSubtitle" command, carrying a subtitle language under the same key
 * SetAudio uses.
 */
package com.melvero.mca.go.send2tv.data.player.graphene.commands

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

class SetSubtitle : NeedsAccount, SimpleCommandBuilder by CommandBuilderImpl() {

    init {
        commandMap[CommandKey.COMMAND.value] = "changeSubtitle"
    }

    /**
     * Same shape as SetAudio.setLanguage: the string is stored as given, a later call replaces it,
     * and this builder is returned for chaining.
     */
    fun setLanguage(language: String) = this.apply {
        commandMap[CommandKey.LANGUAGE.value] = language
    }
}
