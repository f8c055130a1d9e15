/*
 * Declares a blocking connect that yields a device's DIAL service, and a disconnect.
 */
package com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene

import arrow.core.Try
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DIALService

internal interface ConnectSDKDeviceConnection {

    fun connect(device: ConnectableDevice): Try<DIALService>

    fun disconnect()
}
