package com.melvero.mca.gvpclient.model.interfaces

import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import app.homezone.isBlockedAtHome

/**
 * Indicates if a channel is blocked at home for the given [HomeZoneStatus] or not
 *
 * As [ChannelItem] has an optional [isHomeBlocked] value, a null [isHomeBlocked] is treated as not blocked
 * */
fun ChannelItem?.isHomeBlockingByHomeZoneStatus(homeZoneStatus: HomeZoneStatus): Boolean = if (this != null) {
    // A null receiver and a null isHomeBlocked both count as not blocked. The third argument is
    // always false here.
    isBlockedAtHome(homeZoneStatus, this.isHomeBlocked ?: false, false)
} else false


/**
 * Call letter and title are empty and the item is never home-blocked. Writes to id are discarded,
 * so it keeps reading the logo's id.
 */
fun LogoItem.toChannelItem(): ChannelItem {
    return object : ChannelItem {
        override var id: Long
            get() = this@toChannelItem.id
            set(value) {}
        override val callLetter: String
            get() = ""
        override val channelTitle: String
            get() = ""
        override val channelImageUrl: String?
            get() = this@toChannelItem.logoImageUrl ?: ""
        override val isHomeBlocked: Boolean?
            get() = false
    }
}
