/*
 * Channel kinds are sums of VOD 1, LIVE 2 and L7D 4, e.g. VOD_L7D is 5.
 */
package com.melvero.mca.gvpclient.model.type

import kotlin.jvm.JvmStatic

enum class ChannelType (val value:Int) {
    NONE(0),
    VOD(1),
    LIVE(2),
    VOD_LIVE(3),
    L7D(4),
    VOD_L7D(5),
    LIVE_L7D(6),
    VOD_LIVE_L7D(7);
    companion object {
    /**
     * Null or unmatched codes give VOD_LIVE.
     */
    @JvmStatic
    fun fromInt(value: Int?): ChannelType =
        entries.find { it.value == value } ?: VOD_LIVE
    }
}
