/*
 * Builds a volume command in the delegated builder's map. The command name is set on creation and
 * the level is added later; the class also implements NeedsAccount and NeedsDeviceName.
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsDeviceName

class SetVolume : SimpleCommandBuilder by CommandBuilderImpl(), NeedsAccount, NeedsDeviceName{

    init {
        commandMap[CommandKey.COMMAND.value] = "setVolume"
    }

    /**
     * The level is stored as its decimal text, so 35 becomes "35". No range check is made here.
     */
    fun setVolume(volume: Int) = apply {
        commandMap[CommandKey.VOLUME.value] = volume.toString()
    }
}
