/*
 * Immutable record of the user, device, content and session details for one playback; every field
 * has a default, so callers set only what they know.
 */
package app.playback

import quality.VideoQuality

/**
 * title is the only nullable field and defaults to an empty string, so a null title and an empty
 * one stay distinct.
 */
data class PlaybackData(
    val user: String = "",
    val title: String? = "",
    val type: String = "",
    val system: String = "",
    val model: String = "",
    val connection: String = "",
    val contentId: String = "",
    val dravitroEnv: String = "",
    val instanceId: String = "",
    val deviceType: String = "",
    val version: String = "",
    val qualityType: VideoQuality = VideoQuality.UNKNOWN,
    val sessionId: String = "",
    val commercializationType: Int = 0,
    val itemType: Int = 0,
    val startTimeInMillis: Long = 0,
    val userGroups: String = "",
    val playbackOrigin: String = ""
)
