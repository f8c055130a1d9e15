/*
 * Wraps impl.playerCC.getSubtitleSelected() as a Function0, reading the selected subtitle only
 * when invoke runs.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlin.jvm.functions.Function0

/**
 * Get subtitle Selected CC
 */
internal class GetSubtitleSelectedCC(private val impl: Send2TVPlayImpl): Function0<String> {

	override fun invoke(): String {
		return impl.playerCC.getSubtitleSelected()
	}
}
