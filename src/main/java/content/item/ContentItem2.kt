/*
 * Declares a content item with read-only layout, binding, metadata and links, optional title,
 * media and description, and mutators for type, language and links plus reset.
 */
package content.item

import item.ContentLayout
import item.ContentLink
import item.ContentType
import app.ui.binding.FrameBinding
import metadata.ContentMetadata
import compose.button.DownloadSizeConfig

interface ContentItem2 {
    val layout: ContentLayout
    val state: FrameBinding
    val metadata: ContentMetadata
    val title: String?
    val isSelectable: Boolean
    val links: List<ContentLink>
    val media: DownloadSizeConfig?
    val contentDescription: String?

    fun setType(type: ContentType)
    fun setLanguage(selectedLanguage: String)
    fun addLink(link: ContentLink)
    fun reset()
}
