/*
 * Builds the subtitle-change command as entries in its delegated builder's map: the command name
 * is set on creation, and the language is added when chosen.
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount

class SetSubtitle : SimpleCommandBuilder by CommandBuilderImpl(), NeedsAccount {

    init {
        commandMap[CommandKey.COMMAND.value] = "changeSubtitle"
    }

    /**
     * Returns this builder for chaining; a second call overwrites the earlier language under the
     * same key.
     */
    fun setLanguage(language: String) = apply {
        commandMap[CommandKey.LANGUAGE.value] = language
    }
}
