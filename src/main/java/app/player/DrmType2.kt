package app.player

/**
 * The DRM systems the player handles.
 */
enum class DrmType2 {
    UNKNOWN,
    WIDEVINE,
}
