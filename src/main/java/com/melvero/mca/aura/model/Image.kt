/*
 * Image by url, format and type, with non-nullable integer height and width.
 */
package com.melvero.mca.aura.model

data class Image(
        val url: String?,
        val format: String?,
        val height: Int,
        val width: Int,
        val type: String?
)
