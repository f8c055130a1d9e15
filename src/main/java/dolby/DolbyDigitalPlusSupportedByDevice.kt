package dolby

import app.playback3.AudioCodecSupport

/**
 * Use case to get if Dolby Digital Plus is supported by the device
 */
class DolbyDigitalPlusSupportedByDevice {

    fun isDigitalPlusSupported(): Boolean = AudioCodecSupport.supportsEac3()
}
