/*
 * Reads a command's target: the channel entry, else the content entry; a sequence returns the
 * first member builder that has either.
 */
@file:JvmName("CommandBuilderKt")

package com.melvero.mca.go.send2tv.api.builder

import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey

private fun Map<String, String>.getContentPid() = get(CommandKey.CHANNEL.value)
        ?: get(CommandKey.CONTENT.value)

val SimpleCommandBuilder.contentPid get() = commandMap.getContentPid()
val SequentialCommandBuilder.contentPid get() = commandsBuilderList.asSequence().mapNotNull { it.contentPid }.firstOrNull()
