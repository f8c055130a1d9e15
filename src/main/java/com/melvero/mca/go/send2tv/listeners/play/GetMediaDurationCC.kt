/*
 * Defers impl.playerCC.getMediaDuration() behind Function0, passing the Long from the player
 * through unchanged.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlin.jvm.functions.Function0

/**
 * Get media duration CC
 */
internal class GetMediaDurationCC(private val impl: Send2TVPlayImpl): Function0<Long> {

	override fun invoke(): Long {
		return impl.playerCC.getMediaDuration()
	}
}
