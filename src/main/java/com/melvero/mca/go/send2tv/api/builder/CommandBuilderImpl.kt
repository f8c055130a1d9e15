/*
 * Gives each delegating command builder its own empty mutable command map.
 */
package com.melvero.mca.go.send2tv.api.builder

class CommandBuilderImpl: SimpleCommandBuilder {
    override val commandMap = mutableMapOf<String, String>()
}
