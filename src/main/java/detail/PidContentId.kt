package detail

/**
 * Referring to a content using Content's PID
 */
class PidContentId constructor(contentId: Long) : BaseContentId(contentId)
