/*
 * Reports impl.playerCC.isMuted() through Function0, evaluated only when invoke runs.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlin.jvm.functions.Function0

/**
 * Is Muted CC
 */
internal class IsMutedCC(private val impl: Send2TVPlayImpl): Function0<Boolean> {

	override fun invoke(): Boolean {
		return impl.playerCC.isMuted()
	}
}
