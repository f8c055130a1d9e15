/*
 * Reports impl.playerSTB.isPlaying() through Function0, evaluated afresh each time invoke runs.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlin.jvm.functions.Function0

/**
 * Is Playing STB
 */
internal class IsPlayingSTB(private val impl: Send2TVPlayImpl): Function0<Boolean> {

	override fun invoke(): Boolean {
		return impl.playerSTB.isPlaying()
	}
}
