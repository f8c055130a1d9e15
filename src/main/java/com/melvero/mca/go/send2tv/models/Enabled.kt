package com.melvero.mca.go.send2tv.models

/**
 * The miniplayer's controls are enabled: the content area takes clicks.
 */
object Enabled : MiniPlayerControlsState()
