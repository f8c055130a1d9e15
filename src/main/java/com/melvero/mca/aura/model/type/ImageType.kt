/*
 * Lists image kinds with the strings that identify them and turns a string back into a constant.
 */
package com.melvero.mca.aura.model.type

enum class ImageType(val value: String) {
    COVER("Cover"),
    BANNER("Banner"),
    VIDEOFRAME("VideoFrame"),
    LANDSCAPE_COVER("LandscapeCover"),
    LOGO("Logo"),
    ICON("Icon"),
    /**
     * The value is "PortraitArt", so fromString("PortraitCover") returns UNKNOWN.
     */
    PORTRAIT_COVER("PortraitArt"),
    UNKNOWN(""),
    ;

    companion object {
        /**
         * Null or an unmatched string returns UNKNOWN.
         */
        fun fromString(value: String?): ImageType {
            val imgType = ImageType
                .values()
                .filter { it.value == value }
            return if (imgType.isNotEmpty()) imgType[0] else UNKNOWN
        }
    }
}
