/*
 * Lets RecyclerView's DiffUtil compare two channel lineup lists. Rows are matched by id and item
 * type. Header rows compare by equality, and live channel rows compare by their program list and
 * personal order. When a live row has changed, getChangePayload returns a Bundle naming which of
 * those two parts changed, so the adapter can update only that part instead of rebinding the whole
 * row.
 */
package app.epg.lineup

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import epg.HeaderItemEpg
import epg.ItemEpg
import epg.LiveChannelItemEpg
import app.util.DeviceUtils

class ChannelDiffCallback(
    private val oldChannels: List<ItemEpg>,
    private val newChannels: List<ItemEpg>
) : DiffUtil.Callback() {
    companion object {
        /**
         * Bundle key set when the program list changed; its value is the new program count as a
         * string.
         */
        const val PAYLOAD_UPDATE_PROGRAMS = "PAYLOAD_UPDATE_PROGRAMS"
        /**
         * Bundle key set when the personal order changed; its value is the new order, or 0 when it
         * is null.
         */
        const val PAYLOAD_CHANNEL_DIAL = "PAYLOAD_CHANNEL_DIAL"
    }

    /**
     * A header paired with a live row, or any other ItemEpg subtype, always counts as different
     * content.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldChannel = oldChannels[oldItemPosition]
        val newChannel = newChannels[newItemPosition]

        return if (oldChannel is HeaderItemEpg && newChannel is HeaderItemEpg) {
            oldChannel == newChannel
        } else if (oldChannel is LiveChannelItemEpg && newChannel is LiveChannelItemEpg) {
            val oldChannel = oldChannel.liveChannel
            val newChannel = newChannel.liveChannel
            // These are the same two checks getChangePayload reports, so any row found different
            // here gets at least one payload key.
            if (!DeviceUtils.isSameContent(oldChannel.programs, newChannel.programs) || oldChannel.channelPersonalOrder != newChannel.channelPersonalOrder) {
                return false
            }
            true
        } else {
            false
        }

    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldChannel = oldChannels[oldItemPosition]
        val newChannel = newChannels[newItemPosition]

        // Both fields must match, so a header and a channel that share an id are still treated as
        // different items.
        return oldChannel.id == newChannel.id && oldChannel.itemType == newChannel.itemType
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldChannel = oldChannels[oldItemPosition]
        val newChannel = newChannels[newItemPosition]
        val payloads = Bundle()

        return if (oldChannel is HeaderItemEpg && newChannel is HeaderItemEpg) {
            null
        } else if (oldChannel is LiveChannelItemEpg && newChannel is LiveChannelItemEpg) {
            val oldChannel = oldChannel.liveChannel
            val newChannel = newChannel.liveChannel

            if (!DeviceUtils.isSameContent(oldChannel.programs, newChannel.programs)) {
                // For example, a new list of 12 programs is stored as "12".
                payloads.putString(PAYLOAD_UPDATE_PROGRAMS, newChannel.programs.size.toString())
            }
            if (oldChannel.channelPersonalOrder != newChannel.channelPersonalOrder) {
                payloads.putInt(PAYLOAD_CHANNEL_DIAL, newChannel.channelPersonalOrder ?: 0)
            }
            // An empty Bundle becomes null, which the adapter receives as a change with no payload
            // and handles with a full rebind.
            if (payloads.size() == 0) {
                null
            } else {
                payloads
            }
        } else {
            null
        }

    }

    override fun getNewListSize(): Int {
        return newChannels.size
    }

    override fun getOldListSize(): Int {
        return oldChannels.size
    }
}
