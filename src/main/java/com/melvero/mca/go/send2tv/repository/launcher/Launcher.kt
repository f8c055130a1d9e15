/*
 * Declares the suspend contract for sending a command builder, with failures returned as a Try.
 */
package com.melvero.mca.go.send2tv.repository.launcher

import arrow.core.Try
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder

internal interface Launcher {
    suspend fun <T : CommandBuilder> launch(commandBuilder: T): Try<Unit>
}
