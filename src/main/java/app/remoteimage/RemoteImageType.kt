/*
 * Chooses which URL pattern buildUrl fills: cropped, aspect-ratio or blurred background.
 */
package app.remoteimage

enum class RemoteImageType {
    CROP,
    RATIO,
    BACKGROUND
}
