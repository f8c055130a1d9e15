/*
 * Answers whether the device can decode E-AC-3 or E-AC-3 JOC audio by scanning every codec in
 * MediaCodecList.ALL_CODECS, skipping encoders.
 */
package app.playback3

import android.media.MediaCodecList

/**
 * Probes the device's decoders for E-AC-3 audio support.
 */
object AudioCodecSupport {

    /**
     * The MIME type must match exactly, so a decoder listing only audio/eac3 gives false here.
     */
    fun supportsEac3Joc(): Boolean {
        val codecList = MediaCodecList(MediaCodecList.ALL_CODECS)
        return codecList.codecInfos.any { info ->
            if (info.isEncoder) return@any false
            info.supportedTypes.any { type ->
                type == "audio/eac3-joc"
            }
        }
    }

    fun supportsEac3(): Boolean {
        val codecList = MediaCodecList(MediaCodecList.ALL_CODECS)
        return codecList.codecInfos.any { info ->
            if (info.isEncoder) return@any false
            info.supportedTypes.any { type ->
                type == "audio/eac3"
            }
        }
    }

}
