package item

/**
 * The layout of a content entry (content.item.ContentItem2).
 */
interface ContentLayout
