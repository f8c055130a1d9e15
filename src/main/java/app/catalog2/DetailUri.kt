/*
 * Fields taken from a three-segment details link; the defaults, including contentId -1, mean the
 * link did not match.
 */
package app.catalog2

data class DetailUri(
    val detail: String = "",
    val contentType: String = "",
    val contentId: Long = -1,
    val autoPlay: PlayMode = PlayMode.NONE,
    val socialShare: Boolean = false,
    val voucherCode: String? = null,
    val cowatchingId: String = "",
    val isCowatching: Boolean = false
)
