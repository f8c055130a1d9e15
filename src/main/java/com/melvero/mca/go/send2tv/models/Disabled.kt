package com.melvero.mca.go.send2tv.models

/**
 * The miniplayer's controls are disabled: the content area ignores clicks.
 */
object Disabled : MiniPlayerControlsState()
