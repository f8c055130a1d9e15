/*
 * Pairs heartbeat states with numeric error codes, where 0 means available.
 */
package com.melvero.mca.gvpclient.model

enum class PlaybackHeartBeat(val errorCode: Int) {
    PLAYBACK_HEARTBEAT_AVAILABLE(0),
    PLAYBACK_SUBSCRIPTION_LIMIT(340),
    PLAYBACK_GROUP_LIMIT(341),
    PLAYBACK_INSTANCE_LIMIT(342);

    companion object {
        /**
         * Null or unmatched codes fall back to available, so 341 gives PLAYBACK_GROUP_LIMIT and
         * 500 gives PLAYBACK_HEARTBEAT_AVAILABLE.
         */
        fun fromInt(value: Int?) = values().find { value != null && it.errorCode == value }
                ?: PLAYBACK_HEARTBEAT_AVAILABLE
    }
}
