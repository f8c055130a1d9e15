/*
 * Stores a device name in the builder's shared command map under the DEVICE_NAME key and reads it
 * back as an Option.
 */
package com.melvero.mca.go.send2tv.api.builder.graphene.launcher

import arrow.core.Option
import arrow.core.toOption
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder

interface NeedsDeviceName: SimpleCommandBuilder {
	/**
	 * Empty when no name has been stored yet.
	 */
	val deviceName: Option<String>
		get() = commandMap[CommandKey.DEVICE_NAME.value].toOption()

	override fun setDeviceName(deviceName: String): NeedsDeviceName {
		commandMap[CommandKey.DEVICE_NAME.value] = deviceName
		return this
	}
}
