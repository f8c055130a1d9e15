package com.melvero.mca.aura.model

/**
 * JSON content other than "alfred": its type ("details", "content_list") and the contents.
 */
data class AuraCustomData(
        var type: String,
        var data: List<Data>?
) : AttachmentContent()
