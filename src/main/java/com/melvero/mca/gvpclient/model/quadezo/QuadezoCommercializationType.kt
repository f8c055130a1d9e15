/*
 * Lists the commercialization type strings of the wire format. fromString compares input through
 * equalsIgnoreCase and returns UNKNOWN when no entry matches.
 */
package com.melvero.mca.gvpclient.model.quadezo

import app.catalog5.RandomStrings.equalsIgnoreCase

//Commercial 商业
enum class QuadezoCommercializationType(val value: String) {
    UNKNOWN(""),
    CATCHUP("CATCHUP"),
    TVOD("TVOD"),
    SVOD("SVOD"),
    FREEVOD("FREEVOD"),
    EXTERNAL_CATCHUP("ExternalCATCHUP"),
    NETWORK_CATCHUP("NetworkCatchup"),
    TRANSPARENT_CATCHUP("TransparentCatchup"),
    AVOD("AVOD");

    companion object {
        /**
         * Entries are checked in declaration order, so the first match wins.
         */
        fun fromString(value: String?): QuadezoCommercializationType =
            entries.firstOrNull { value.equalsIgnoreCase(it.value) } ?: QuadezoCommercializationType.UNKNOWN
    }

}
