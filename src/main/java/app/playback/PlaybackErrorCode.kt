/*
 * Lists the playback errors with their numeric codes, which lookups in ErrorCodesKt match by
 * value.
 */
package app.playback

enum class PlaybackErrorCode(val code: Int) {
    NO_ACTIVE_NETWORK(10),
    HTTP_ERROR_CODE_NOT_FOUND(404),
    HTTP_ERROR_CODE_WIDEVINE_L3_NOT_ALLOWED(409),
    HTTP_ERROR_CODE_PRECOND_FAILED(412),
    HTTP_ERROR_CODE_PLAYBACK_ID(418),
    HTTP_ERROR_CODE_PLAYBACK_ID_MALFORMED_TOKEN(403),
    PRELOAD_DRM_KEY(1008),
    /**
     * UNKNOWN is the fallback for codes with no entry.
     */
    UNKNOWN(-1),
    HEARTBEAT_FAILED(99001),
    HEARTBEAT_FAILED_SUBS(99340),
    HEARTBEAT_FAILED_GROUPS(99341),
    HEARTBEAT_FAILED_OB(99342);

    override fun toString() = name
}
