/*
 * Defers impl.playerSTB.getMediaDuration() behind Function0, passing the Long from the player
 * through unchanged.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlin.jvm.functions.Function0

/**
 * Get media duration STB
 */
internal class GetMediaDurationSTB(private val impl: Send2TVPlayImpl): Function0<Long> {

	override fun invoke(): Long {
		return impl.playerSTB.getMediaDuration()
	}
}
