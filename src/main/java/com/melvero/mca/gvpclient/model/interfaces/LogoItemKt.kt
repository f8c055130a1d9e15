/*
 * Wraps a ChannelItem as a LogoItem, using an empty string when the channel image URL is null.
 */
package com.melvero.mca.gvpclient.model.interfaces

fun ChannelItem.toLogoItem(): LogoItem {
    return object : LogoItem {
        /**
         * The setter ignores writes, so id always reads the wrapped channel's id.
         */
        override var id: Long
            get() = this@toLogoItem.id
            set(value) {}
        override val logoImageUrl: String
            get() = this@toLogoItem.channelImageUrl ?: ""
    }
}
