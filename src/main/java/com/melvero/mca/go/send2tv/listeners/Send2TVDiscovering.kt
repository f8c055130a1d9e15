package com.melvero.mca.go.send2tv.listeners

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import io.reactivex.Observable

/**
 * Interface for discovering
 */
interface Send2TVDiscovering {

	/**
	 * Get discovered devices
	 */
	val discoveredDevices: Observable<List<Send2TVDevice>>

	/**
	 * Get current devices
	 */
	val currentDiscoveredDevices: List<Send2TVDevice>

	/**
	 * Trigger discover
	 */
	fun discover()


}
