/*
 * Koin qualifiers that tell the VoD and live playback configuration bindings apart.
 */
package app.di4

import org.koin.core.qualifier.named

object PlaybackConfigKeys {
val vodPlaybackConfig = named("NAMED_VOD_PLAYBACK_CONFIGURATION")
val livePlaybackConfig = named("NAMED_LIVE_PLAYBACK_CONFIGURATION")
}
