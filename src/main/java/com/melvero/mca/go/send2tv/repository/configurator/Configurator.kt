/*
 * A contract for applying a configuration builder, where the returned Try carries success or
 * failure.
 */
package com.melvero.mca.go.send2tv.repository.configurator

import arrow.core.Try

import com.melvero.mca.go.send2tv.api.builder.ConfigurationBuilder

internal interface Configurator {
    fun <T : ConfigurationBuilder> configure(builder: T): Try<Unit>
}
