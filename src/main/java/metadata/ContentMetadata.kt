package metadata

/**
 * The metadata of a content entry (content.item.ContentItem2).
 */
interface ContentMetadata
