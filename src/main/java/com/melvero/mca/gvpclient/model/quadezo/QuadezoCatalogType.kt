/*
 * Maps catalog type strings to a fixed set of constants, falling back to DEFAULT for unknown
 * input.
 */
package com.melvero.mca.gvpclient.model.quadezo

import app.catalog5.RandomStrings.equalsIgnoreCase

enum class QuadezoCatalogType(val value: String) {

    DEFAULT("default"),
    COMPLEX_COLLECTION("complexCollection"),
    VIDEO_PLAYLIST("VideoPlaylist");

    companion object {
        /**
         * Returns the first constant whose value matches through equalsIgnoreCase, or DEFAULT when
         * none does.
         */
        @JvmStatic
        fun fromString(value: String?): QuadezoCatalogType = entries.find { value.equalsIgnoreCase(it.value) } ?: DEFAULT
    }

}
