/*
 * Attachment content that carries zip data as a string, with a free type field and the zip media
 * type kept as a constant.
 */
package com.melvero.mca.aura.model

class ZipContent(
        val type: String?,
        val zipString: String?
) : AttachmentContent() {
    companion object {
        const val CONTENT_TYPE = "application/zip"
    }
}
