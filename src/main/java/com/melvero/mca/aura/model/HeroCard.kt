/*
 * Attachment content with title, text and buttons; @JvmField makes CONTENT_TYPE a static Java
 * field.
 */
package com.melvero.mca.aura.model

data class HeroCard(
        val title: String?,
        val text: String?,
        val buttons: List<Button>?
) : AttachmentContent() {
    companion object {
        @JvmField
        val CONTENT_TYPE = "application/vnd.microsoft.card.hero"
    }
}
