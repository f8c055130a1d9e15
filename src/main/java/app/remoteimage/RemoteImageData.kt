/*
 * Pairs an image URL with an optional resize host; DEFAULT_VALUE marks an unset width.
 */
package app.remoteimage

data class RemoteImageData(
    val imageUrl: String,
    val spotlightHost: String?
) {
    companion object {
        const val DEFAULT_VALUE = 0
    }
}
