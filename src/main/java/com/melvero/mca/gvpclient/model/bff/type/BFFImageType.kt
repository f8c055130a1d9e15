/*
 * Lists image kinds, each paired with the string used on the wire, and converts those strings back
 * into entries, using NONE when nothing matches.
 */
package com.melvero.mca.gvpclient.model.bff.type

enum class BFFImageType(private val value: String) {
    NONE(""),
    COVER("Cover"),
    BANNER("Banner"),
    LANDSCAPE_COVER("LandscapeCover"),
    PORTRAIT_ART("PortraitArt"),
    LOGO("Logo"),
    ICON("Icon"),
    VIDEO_FRAME("VideoFrame"),
    BACKGROUND("Background");

    fun value(): String = value

    companion object {
        fun fromString(value: String?): BFFImageType = try {
            // Matching is exact and case-sensitive, so null, "cover" or any other unmatched text
            // gives NONE.
            values().firstOrNull { it.value() == value } ?: NONE
        } catch (e: Exception) {
            NONE
        }
    }
}
