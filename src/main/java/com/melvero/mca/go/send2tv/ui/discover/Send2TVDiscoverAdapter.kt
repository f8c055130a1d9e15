/*
 * Shows a filtered, name-sorted list of devices from a StateFlow that is collected through the
 * given lifecycle owner. Each emitted list replaces the adapter's data wholesale: it is filtered
 * by condition, sorted, reported to isEmptyList as empty or not, and then fully redrawn. View
 * holders show each device's name and icon and pass taps to onDeviceClicked.
 */
package com.melvero.mca.go.send2tv.ui.discover

import kotlinx.coroutines.flow.StateFlow
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.security.launchAndCollect
import com.melvero.mca.go.R
import com.melvero.mca.go.send2tv.models.Send2TVDisplayDevice
import com.melvero.mca.go.send2tv.models.sortDevicesByName
import com.melvero.mca.go.send2tv.ui.common.inflate
import com.melvero.mca.go.send2tv.ui.common.setDeviceIcon

class Send2TVDiscoverAdapter(
    lifecycleOwner: LifecycleOwner,
    listener: StateFlow<List<Send2TVDisplayDevice>>,
    private val condition: (dev: Send2TVDisplayDevice) -> Boolean,
    private var isEmptyList: (isEmpty: Boolean) -> Unit,
    private var onDeviceClicked: (Send2TVDisplayDevice) -> Unit
) : RecyclerView.Adapter<Send2TVDiscoverAdapter.S2TVDiscoverViewHolder>() {

    /**
     * Replaced as a whole on each emission; starts empty, so the count is 0 until the flow first
     * delivers a list.
     */
    private var discoverList: List<Send2TVDisplayDevice> = emptyList()

    init {
        // Collection is started in the constructor, so updates can arrive as soon as the adapter
        // exists.
        lifecycleOwner.launchAndCollect(listener) { list ->
            setDiscoverList(list)
        }
    }

    private fun setDiscoverList(list: List<Send2TVDisplayDevice>) {
        this.discoverList = list.filter {
            condition.invoke(it)
        }.sortDevicesByName()

        // The empty check runs on the filtered list. For example, three emitted devices of which
        // none pass condition report true.
        discoverList.isEmpty().let(isEmptyList)
        // A full refresh is used because the new list carries no information about which rows
        // changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return discoverList.size
    }

    override fun onBindViewHolder(holder: S2TVDiscoverViewHolder, position: Int) {
        holder.bind(discoverList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): S2TVDiscoverViewHolder {
        val view = parent.inflate(R.layout.item_s2tv_discover_device)
        return S2TVDiscoverViewHolder(view)
    }

    inner class S2TVDiscoverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val deviceName = itemView.findViewById<TextView>(R.id.tv_device_name)
        private val deviceIcon = itemView.findViewById<ImageView>(R.id.iv_device_icon)

        fun bind(device: Send2TVDisplayDevice) {
            with(itemView) {
                deviceName.text = device.name
                deviceIcon.setDeviceIcon(device)
                // The listener is set again on every bind, so a recycled row reports the device it
                // currently shows.
                setOnClickListener {
                    onDeviceClicked.invoke(device)
                }
            }
        }

    }

}
