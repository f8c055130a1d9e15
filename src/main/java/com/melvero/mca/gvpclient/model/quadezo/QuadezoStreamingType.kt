/*
 * Streaming formats, each pairing its wire name with the numeric value of the matching StreamType.
 */
package com.melvero.mca.gvpclient.model.quadezo

import app.catalog5.RandomStrings.equalsIgnoreCase
import com.melvero.mca.gvpclient.model.type.StreamType

enum class QuadezoStreamingType(val value: String, val intValue: Int) {

    NONE("None", StreamType.UNKNOWN.value),
    HLS("HLS", StreamType.HLS.value),
    DashWidevineHevc("DashWidevineHevc", StreamType.DASHEVC.value),
    DashWidevine("DashWidevine", StreamType.DASHAVC.value);

    companion object {

        @JvmStatic
        fun fromString(value: String?): QuadezoStreamingType {
            val res = entries.firstOrNull { value.equalsIgnoreCase(it.value) }
            return if (res != null) res else NONE
        }
    }
}
