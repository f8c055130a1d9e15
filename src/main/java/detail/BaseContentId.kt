/*
 * Sealed base for content references, each holding an optional private Long.
 */
package detail

sealed class BaseContentId(private val contentId: Long? = null)
