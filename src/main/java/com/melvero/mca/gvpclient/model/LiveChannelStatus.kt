/*
 * Maps codes 0 to 2 to live channel statuses; NONE is also the result for null or an unknown code.
 */
package com.melvero.mca.gvpclient.model

enum class LiveChannelStatus(val value: Int) {
    NONE(0),
    EDITORIAL(1),
    MOST_VIEWED(2);

    companion object {
        fun fromInt(value: Int?) = values().firstOrNull { it.value == value } ?: NONE
    }
}
