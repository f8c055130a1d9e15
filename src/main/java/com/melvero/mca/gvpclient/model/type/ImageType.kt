package com.melvero.mca.gvpclient.model.type

import com.fasterxml.jackson.annotation.JsonCreator

/**
 * Integer image-kind codes; declaration order is not value order, since PORTRAIT_ART(15) comes
 * before ORIGINAL_COVER(7).
 */
enum class ImageType(val value: Int) {
    UNKNOWN(0),
    COVER(1),
    VIDEOFRAME(2),
    BANNER(3),
    ICON(4),
    BACKGROUND(5),
    LOGO(6),
    PORTRAIT_ART(15),
    LANDSCAPE_COVER(13),
    ORIGINAL_COVER(7),
    LANDSCAPE_ART(16);

    companion object {
        @JsonCreator
        fun fromInt(value: Int?): ImageType = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}
