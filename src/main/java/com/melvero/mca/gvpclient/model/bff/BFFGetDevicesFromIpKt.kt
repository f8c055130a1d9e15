/*
 * Maps the device lookup to DeviceFromIp, passing fields positionally, type first.
 */
package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.app.DeviceFromIp

fun BFFGetDevicesFromIp.toDeviceFromIp() = DeviceFromIp(deviceType, deviceId, deviceName, code)
