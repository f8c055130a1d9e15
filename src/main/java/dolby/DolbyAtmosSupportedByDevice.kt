package dolby

import app.playback3.AudioCodecSupport

/**
 * Use case to get if Dolby Atmos is supported by the device
 */
class DolbyAtmosSupportedByDevice {

    fun isAtmosSupported(): Boolean = AudioCodecSupport.supportsEac3Joc()
}
