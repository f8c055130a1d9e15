package com.melvero.mca.go.send2tv.api.builder

/**
 * A command for the paired device: a [SimpleCommandBuilder] (one command map) or a
 * [SequentialCommandBuilder] (several, sent in order).
 */
interface CommandBuilder
