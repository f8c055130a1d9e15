/*
 * An activity attachment: content type, typed content and optional name.
 */
package com.melvero.mca.aura.model

data class Attachment(
        val contentType: String?,
        val content: AttachmentContent?,
        val name: String?
)
