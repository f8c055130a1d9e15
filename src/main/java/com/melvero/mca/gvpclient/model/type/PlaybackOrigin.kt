/*
 * Enumerates playback origins; no codes or lookup are attached to them.
 */
package com.melvero.mca.gvpclient.model.type

enum class PlaybackOrigin {
    AUTOPLAY,
    AUTOPLAY_FROM_NAVIGATION,
    DETAIL_PLAY,
    BINGE_WATCHING,
    ZAPPING_IN_PLAYER,
    AWAKE,
    DIRECT_PLAY,
    EPG_PLAY,
    OTHERS
}
