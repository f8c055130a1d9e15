package app.collectiontitle

/**
 * The options of a collection header; CollectionTitle takes them but lays none of them out.
 */
class CollectionTitleOptions
