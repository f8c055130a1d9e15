/*
 * RecyclerView adapter that lists discovered Send2TV devices. It observes a LiveData of devices
 * bound to the given lifecycle and keeps only the devices that pass condition. After each update
 * it reports whether the filtered list is empty and redraws every row. Each row shows the device
 * name and a type icon, and passes taps to onDeviceClicked.
 */
package com.melvero.mca.go.send2tv.view.discover

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.melvero.mca.go.R
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.setDeviceIcon
import com.melvero.mca.go.send2tv.view.pairer.Send2TVDisplayDevice
import com.melvero.mca.go.utils.ViewUtils

class Send2TVDiscoverAdapter(
        private val lifecycle: Lifecycle,
        data: LiveData<List<Send2TVDisplayDevice>>,
        private val condition: (Send2TVDisplayDevice) -> Boolean,
        private var isEmptyList: (Boolean) -> Unit,
        private var onDeviceClicked: (Send2TVDisplayDevice) -> Unit) :
        RecyclerView.Adapter<Send2TVDiscoverAdapter.S2TVDiscoverViewHolder>(),
        LoggerSend2TV{

    private val TAG = Send2TVDiscoverAdapter::class.java.simpleName

    var discoverList: List<Send2TVDisplayDevice> = emptyList()
        set(value) {
            // Filtering happens in the setter, so every assignment is filtered, whether it comes
            // from the observer or from outside. If every device is rejected, isEmptyList receives
            // true even when the input was not empty.
            field = value.filter(condition)
            isEmptyList(field.isEmpty())
            // The whole list is redrawn because no per-item diff is computed.
            notifyDataSetChanged()
        }

    init {
        // Observation starts at construction and follows the supplied lifecycle. A null emission
        // is treated as an empty list.
        data.observe({lifecycle}, {
            log("[$TAG] Discovered devices $it")
            discoverList = it ?: emptyList()
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): S2TVDiscoverViewHolder {
        return S2TVDiscoverViewHolder(ViewUtils.inflate(parent, R.layout.item_s2tv_discover_device))
    }

    override fun onBindViewHolder(viewHolder: S2TVDiscoverViewHolder, position: Int) {
        viewHolder.bind(discoverList[position])
    }

    override fun getItemCount() = discoverList.size

    inner class S2TVDiscoverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val deviceName = itemView.findViewById<TextView>(R.id.tv_device_name)
        private val deviceIcon = itemView.findViewById<ImageView>(R.id.iv_device_icon)

        fun bind(device: Send2TVDisplayDevice) {
            deviceName.text = device.name
            deviceIcon.setDeviceIcon(device.type)
            // The listener is replaced on every bind, so a recycled row reports the device it
            // currently shows.
            itemView.setOnClickListener { onDeviceClicked.invoke(device) }
        }
    }
}
