package com.melvero.mca.gvpclient.model.type

/**
 * The SPECIAL_AUDIOS_PREFERENCE setting: which special audio track is tried first.
 */
enum class SpecialAudioPriorityType(val value: Int) {
    SPECIAL_AUDIO_PRIORITY_AUDIO_DESCRIPTION(1)
}
