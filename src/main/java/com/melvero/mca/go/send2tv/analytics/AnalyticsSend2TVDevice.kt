package com.melvero.mca.go.send2tv.analytics

import com.google.gson.annotations.SerializedName

/**
 * Gson writes these fields under the upper-case keys below. Every field defaults to an empty
 * string.
 */
data class AnalyticsSend2TVDevice(

	///the manufacturer of the device
	@SerializedName("MANUFACTURER")
	var manufacturer: String = "",

	///the model name of the device
	@SerializedName("MODELNAME")
	var modelName: String = "",

	///the Unique Device Id of the device
	@SerializedName("UDN")
	var udn: String = ""

)
