/*
 * Collects optional launch settings for a cast session in one private map keyed by
 * ConfigurationKey strings. Each setter stores its value under its key and returns the same
 * builder, so calls can be chained. Each getter reads its key back as an Option, which is None
 * until that setter has run.
 */
package com.melvero.mca.go.send2tv.listeners.launch.builder

import arrow.core.Option
import arrow.core.toOption

import com.google.android.gms.cast.MediaInfo

import org.json.JSONObject

class Send2TVLaunchParamsBuilder {
    /**
     * Only the typed setters write here, so each key holds a single value type, and setting a key
     * again replaces its earlier value.
     */
    private val configurationMap: MutableMap<String, Any> = mutableMapOf()

    val mediaInfo: Option<MediaInfo>
        get() {
            // A missing entry becomes null through the safe cast, and toOption turns that null
            // into None.
            return (configurationMap[ConfigurationKey.MEDIA_INFO.value] as? MediaInfo).toOption()
        }
    fun setMediaInfo(mediaInfo: MediaInfo): Send2TVLaunchParamsBuilder {
        configurationMap[ConfigurationKey.MEDIA_INFO.value] = mediaInfo
        return this
    }

    val time: Option<Long>
        get() {
            return (configurationMap[ConfigurationKey.TIME.value] as? Long).toOption()
        }
    fun setTime(time: Long): Send2TVLaunchParamsBuilder {
        configurationMap[ConfigurationKey.TIME.value] = time
        return this
    }

    val customData: Option<JSONObject>
        get() {
            return (configurationMap[ConfigurationKey.DATA.value] as? JSONObject).toOption()
        }
    fun setCustomData(customData: JSONObject): Send2TVLaunchParamsBuilder {
        configurationMap[ConfigurationKey.DATA.value] = customData
        return this
    }

    val autoPlay: Option<Boolean>
        get() {
            return (configurationMap[ConfigurationKey.AUTOPLAY.value] as? Boolean).toOption()
        }
    fun setAutoPlay(autoPlay: Boolean): Send2TVLaunchParamsBuilder {
        configurationMap[ConfigurationKey.AUTOPLAY.value] = autoPlay
        return this
    }

    val pinCode: Option<String>
        get() {
            return (configurationMap[ConfigurationKey.PINCODE.value] as? String).toOption()
        }
    fun setPinCode(pinCode: String?): Send2TVLaunchParamsBuilder {
        // A null pin code is ignored, so any pin code set before stays in place and is not
        // cleared.
        pinCode?.let {
            configurationMap[ConfigurationKey.PINCODE.value] = it
        }
        return this
    }
}
