/*
 * Declares a two-value enum whose constants name the supported share kinds.
 */
package app.player3

enum class ShareType {
    INFO_PREVIEW,
    SOCIAL_SHARING
}
