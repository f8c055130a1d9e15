/*
 * Mutable Jackson-bound device lookup result; fields start as -1 or empty strings.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFGetDevicesFromIp(
		var deviceId: String = "",
		var deviceType: Int = -1,
		var deviceName: String = "",
		var code: Int = -1)
