package com.melvero.mca.go.send2tv.listeners.play

/** Fallback duration used when the current VoD content carries none. */
internal val defaultDuration: () -> Long = { -1L }
