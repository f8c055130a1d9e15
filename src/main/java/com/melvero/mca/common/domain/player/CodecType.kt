/*
 * Models a closed set of codec kinds as parcelable singletons, an Unknown fallback plus an audio
 * subgroup, so when-expressions stay exhaustive.
 */
package com.melvero.mca.common.domain.player

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class CodecType : Parcelable {

    @Parcelize
    data object Unknown : CodecType()

    sealed class AudioCodecType : CodecType() {
        @Parcelize
        data object DolbyAtmos : AudioCodecType()

        @Parcelize
        data object AdvancedAudioCoding : AudioCodecType()

        @Parcelize
        data object DolbyDigitalPlus : AudioCodecType()
    }
}
