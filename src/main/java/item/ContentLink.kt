package item

/**
 * The link of a content entry (content.item.ContentItem2).
 */
interface ContentLink
