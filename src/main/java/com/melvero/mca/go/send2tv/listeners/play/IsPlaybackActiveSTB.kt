/*
 * Reports impl.playerSTB.isPlaybackActive() through Function0, evaluated afresh each time invoke
 * is called.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlin.jvm.functions.Function0

/**
 * Is Playback active STB
 */
internal class IsPlaybackActiveSTB(private val impl: Send2TVPlayImpl): Function0<Boolean> {

	override fun invoke(): Boolean {
		return impl.playerSTB.isPlaybackActive()
	}
}
