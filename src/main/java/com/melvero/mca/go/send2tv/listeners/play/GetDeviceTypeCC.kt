/*
 * Returns impl.playerCC.getDeviceType() through Function0, so callers can defer reading it until
 * they call invoke.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlin.jvm.functions.Function0

/**
 * Get device type CC
 */
internal class GetDeviceTypeCC(private val impl: Send2TVPlayImpl): Function0<String> {

	override fun invoke(): String {
		return impl.playerCC.getDeviceType()
	}
}
