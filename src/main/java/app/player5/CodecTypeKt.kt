package app.player5

import com.melvero.mca.common.domain.player.CodecType

/**
 * Returns true if the audio codec is [DolbyDigitalPlus] or [DolbyAtmos]
 */
fun CodecType.isDolby(): Boolean = isDolbyDigitalPlus() || isDolbyAtmos()

/**
 * These are plain type checks. Any other codec, audio or not, returns false.
 */
fun CodecType.isDolbyAtmos(): Boolean = this is CodecType.AudioCodecType.DolbyAtmos

fun CodecType.isDolbyDigitalPlus(): Boolean =
    this is CodecType.AudioCodecType.DolbyDigitalPlus
