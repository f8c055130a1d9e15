/*
 * Immutable bundle of text, a link and identifiers describing one item to share.
 */
package app.sharing

data class SharingInfo(
    val subject: String,
    val message: String,
    val url: String,
    val detailView: String?,
    val id: Long,
    val itemType: Int
)
