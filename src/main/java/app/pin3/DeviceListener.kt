/*
 * Callbacks for when a device is chosen or the choice is cancelled.
 */
package app.pin3

import com.melvero.mca.gvpclient.model.Device

interface DeviceListener : BaseListener {

    fun onDeviceSelected(device: Device)
    override fun onCancel()
}
