/*
 * Adds channel and position fields to a command builder, storing position as decimal text.
 */
package com.melvero.mca.go.send2tv.api.builder.graphene.launcher

import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder

interface ContentLauncher : SimpleCommandBuilder {
    /**
     * getValue throws if no channel has been set.
     */
    fun getChannelId(): String = commandMap.getValue(CommandKey.CHANNEL.value)

    fun setChannelId(channelId: String): ContentLauncher {
        commandMap[CommandKey.CHANNEL.value] = channelId
        return this
    }

    fun setPosition(position: Long): ContentLauncher {
        commandMap[CommandKey.POSITION.value] = position.toString()
        return this
    }
}
