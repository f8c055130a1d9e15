/*
 * Single live-launch command with its command name preset; channel and position come from
 * ContentLauncher, and the account comes from NeedsAccount.
 */
package com.melvero.mca.go.send2tv.api.builder.graphene.launcher

import com.melvero.mca.go.send2tv.api.builder.CommandBuilderImpl
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder

internal class LaunchSimpleLive : ContentLauncher,
        NeedsAccount, SimpleCommandBuilder by CommandBuilderImpl() {

    init {
        commandMap[CommandKey.COMMAND.value] = "launchLive"
    }
}
