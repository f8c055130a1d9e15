/*
 * Reports impl.playerSTB.isPaused() through Function0, evaluated only when invoke runs.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlin.jvm.functions.Function0

/**
 * Is paused STB
 */
internal class IsPausedSTB(private val impl: Send2TVPlayImpl): Function0<Boolean> {

	override fun invoke(): Boolean {
		return impl.playerSTB.isPaused()
	}
}
