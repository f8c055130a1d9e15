/*
 * Reports impl.playerCC.isPlaying() through Function0, evaluated afresh on each invoke.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlin.jvm.functions.Function0

/**
 * Is playing CC
 */
internal class IsPlayingCC(private val impl: Send2TVPlayImpl): Function0<Boolean> {

	override fun invoke(): Boolean {
		return impl.playerCC.isPlaying()
	}
}
