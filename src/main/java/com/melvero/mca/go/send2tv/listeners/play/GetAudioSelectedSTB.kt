/*
 * Works like the playerCC variant, but each invoke reads getAudioSelected() from impl.playerSTB
 * instead.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlin.jvm.functions.Function0

/**
 * Get Audio selected STB
 */
internal class GetAudioSelectedSTB(private val impl: Send2TVPlayImpl): Function0<String> {

	override fun invoke(): String {
		return impl.playerSTB.getAudioSelected()
	}
}
