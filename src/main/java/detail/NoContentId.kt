package detail

/**
 * When non content is available
 */
object NoContentId : BaseContentId()
