/*
 * Returns impl.playerSTB.getDeviceType() through Function0; the value is read anew each time
 * invoke is called.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlin.jvm.functions.Function0

/**
 * Get device type STB
 */
internal class GetDeviceTypeSTB(private val impl: Send2TVPlayImpl): Function0<String> {

	override fun invoke(): String {
		return impl.playerSTB.getDeviceType()
	}
}
