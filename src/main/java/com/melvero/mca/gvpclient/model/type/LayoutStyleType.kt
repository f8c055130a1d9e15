/*
 * Lists layout styles, each carrying a string value; fromString matches that value, not the enum
 * name.
 */
package com.melvero.mca.gvpclient.model.type

enum class LayoutStyleType(private val value: String) {
    HIGHLIGHT_CHANNEL("highlightChannel"),
    LANDSCAPE("landscape"),
    LANDSCAPE2PLAY("landscape2Play"),
    PORTRAIT("portrait"),
    PLAYLIST("playlist"),
    SLIDESHOW("slideshow"),
    WIDESCREEN("widescreen");

    fun value(): String = value

    companion object {
        fun fromString(value: String?): LayoutStyleType {
            for (layout in values()) {
                if (layout.value() == value) {
                    return layout
                }
            }
            // The match is exact, so "Landscape", null or any unlisted string falls back to
            // LANDSCAPE instead of failing.
            return LANDSCAPE
        }
    }
}
