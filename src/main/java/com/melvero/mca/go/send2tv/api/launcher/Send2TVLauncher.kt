/*
 * Runs a command described by a builder and returns success or failure.
 */
package com.melvero.mca.go.send2tv.api.launcher

import arrow.core.Try

import com.melvero.mca.go.send2tv.api.builder.CommandBuilder

interface Send2TVLauncher {

    suspend fun <T : CommandBuilder> launch(builder: T): Try<Unit>
}
