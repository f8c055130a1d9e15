/*
 * Keeps resolution and graphics width as nullable strings, not as numbers.
 */
package com.melvero.mca.aura.model

data class ImageSettings(
        val resolution: String?,
        val graphicsWidth: String?
)
