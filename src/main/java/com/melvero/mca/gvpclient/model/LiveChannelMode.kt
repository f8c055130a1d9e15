/*
 * Maps integer codes 0 to 4 to live channel modes; fromInt returns NONE for null or any other
 * code.
 */
package com.melvero.mca.gvpclient.model

enum class LiveChannelMode(val value: Int) {
    SUBSCRIBED_PLAYABLE(0),
    NON_SUBSCRIBED(1),
    SUBSCRIBED_NON_PLAYABLE(2),
    SUBSCRIBED_PLAYABLE_NON_ACTIVE(3),
    SUBSCRIBED_NON_PLAYABLE_NON_ACTIVE(4),
    NONE(-1);

    companion object {
        fun fromInt(value: Int?) = values().firstOrNull { it.value == value } ?: NONE
    }
}
