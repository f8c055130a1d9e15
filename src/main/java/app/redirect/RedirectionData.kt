/*
 * Pairs a reassignable URL with a numeric video id.
 */
package app.redirect

data class RedirectionData(
    var url: String,
    val videoId: Long
)
