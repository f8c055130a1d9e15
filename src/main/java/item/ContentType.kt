package item

/**
 * The type of a content entry (content.item.ContentItem2).
 */
interface ContentType
