/*
 * Shows one device's name, last connection date and type icon, and marks it when its id matches
 * the current device id stored in settings. setDevice has to be called before bindViews runs,
 * because bindViews binds nothing while no device is set. The action button tells the listener to
 * cancel for the current device, or to select any other device, and then closes the dialog.
 */
package app.dialogs

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.channel3.setDeviceIcon
import app.config2.GvpConfigFacade
import app.format.formatDayMonthYear
import app.format.formatWithArgs
import app.pin3.DeviceListener
import app.resources.getStringWithParams
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.Device

class DeviceInfoDialog : MessageDialogFragment<DeviceListener>() {

    companion object {
        /**
         * Only the layout, title and button options go into the arguments bundle; the device is
         * set separately through setDevice.
         */
        fun create(
            view: Int,
            title: Int,
            showKeyboard: Boolean,
            enablePositiveButton: Boolean
        ): DeviceInfoDialog {
            return DeviceInfoDialog().also { dialog ->
                dialog.arguments = MessageDialogFragment.createBundle(
                    view,
                    title,
                    showKeyboard = showKeyboard,
                    enablePositiveButton = enablePositiveButton
                )
            }
        }
    }

    private var device: Device? = null
    private var isCurrentDevice: Boolean = false

    override fun onPositiveAction() {
    }

    override fun onNegativeAction() {
    }

    override fun bindViews() {
        // With no device set, every view keeps its layout defaults.
        device?.let { deviceNotNull ->
            dialog?.findViewById<TextView>(R.id.deviceInfoName)?.apply {
                text = deviceNotNull.friendlyName
                setTextColor(ContextCompat.getColor(scope.get<Context>(), R.color.gp_text_primary_color))
            }
            dialog?.findViewById<TextView>(R.id.deviceInfoValue)?.text =
                formatWithArgs(
                    getStringWithParams(R.string.msgLastConnection),
                    deviceNotNull.lastLogin.formatDayMonthYear()
                )

            // The marker is only ever shown here, never hidden, so for other devices its
            // visibility is whatever the layout sets.
            if (isCurrentDevice) {
                dialog?.findViewById<View>(R.id.deviceInfoCurrentTxt)?.visibility = View.VISIBLE
            }

            dialog?.findViewById<Button>(R.id.deviceInfoActionBtn)?.apply {
                setOnClickListener { view ->
                    getListener()?.apply {
                        // Choosing the device already in use only cancels, so the listener is
                        // never asked to switch to the same device.
                        if (isCurrentDevice) {
                            onCancel()
                        } else {
                            onDeviceSelected(deviceNotNull)
                        }
                    }

                    // The dialog closes even when no listener is attached.
                    dialog?.dismiss()
                }
                text = text.toString().uppercase()
            }

            dialog?.findViewById<ImageView>(R.id.deviceInfoIcn)?.apply {
                setDeviceIcon(deviceNotNull.deviceTypeId)
            }
        }
    }

    fun setDevice(_device: Device?) {
        // A null argument leaves the earlier device and flag unchanged.
        _device?.let {
            this.device = _device

            isCurrentDevice = _device.deviceId == GvpConfigFacade.settings.getCurrentDeviceId()
        }
    }
}
