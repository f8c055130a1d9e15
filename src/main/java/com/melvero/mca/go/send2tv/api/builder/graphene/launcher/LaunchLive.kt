/*
 * Builds a live launch as two ordered commands: a launch carrying the channel, then a seek
 * carrying the start position.
 */
package com.melvero.mca.go.send2tv.api.builder.graphene.launcher

import com.melvero.mca.go.send2tv.api.builder.SequentialCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.data.player.graphene.commands.Seek

class LaunchLive() : SequentialCommandBuilder {

    private val launchLive = LaunchSimpleLive()

    private val seek = Seek()

    /**
     * Order matters to readers: contentPid scans this list and finds the launch's channel before
     * the seek.
     */
    override val commandsBuilderList: List<SimpleCommandBuilder> =
            listOf(launchLive, seek)

    fun setChannelId(channelId: String): LaunchLive {
        launchLive.setChannelId(channelId)
        return this
    }

    fun setStart(start: Long): LaunchLive {
        seek.setPosition(start)
        return this
    }
}
