/*
 * Wraps impl.playerCC.getAudioSelected() as a Function0, reading the current value again on every
 * invoke.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlin.jvm.functions.Function0

/**
 * Get Audio Selected CC
 */
internal class GetAudioSelectedCC(private val impl: Send2TVPlayImpl): Function0<String> {

	override fun invoke(): String {
		return impl.playerCC.getAudioSelected()
	}
}
