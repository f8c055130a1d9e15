package com.melvero.mca.aura.model

/**
 * An adaptive card attachment ("application/vnd.microsoft.card.adaptive").
 */
class AdaptiveCard : AttachmentContent() {
    companion object {
        const val CONTENT_TYPE = "application/vnd.microsoft.card.adaptive"
    }
}
