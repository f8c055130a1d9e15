package com.melvero.mca.go.send2tv.api.builder

/**
 * Several simple commands sent one after another, in list order.
 */
interface SequentialCommandBuilder : CommandBuilder {
    val commandsBuilderList: List<SimpleCommandBuilder>
}
