package detail

/**
 * Referring to a content using Content's Id
 */
class IdContentId constructor(contentId: Long) : BaseContentId(contentId)
