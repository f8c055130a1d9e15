package com.melvero.mca.go.send2tv.utils.launch.builder

import arrow.core.Option
import com.google.android.gms.cast.MediaInfo
import org.json.JSONObject

/**
 * Class that provides a builder pattern for creating the launch parameters
 * Note: Works as a Map<String, Any> wrapper operating with custom key definition
 */
class Send2TVLaunchParamsBuilder {

    /*
     * Attributes
     */

    private val configurationMap: MutableMap<String, Any> = mutableMapOf()

    /*
     * Return Functions
     */

    /**
     * Gets the "autoPlay" parameter
     */
    val autoPlay: Option<Boolean> get() {
        // The safe cast gives null when the key is missing or holds another type, so
        // fromNullable receives null in either case.
        return Option.fromNullable(configurationMap[ConfigurationKey.AUTOPLAY.value] as? Boolean)
    }

    /**
     * Gets the "customData" parameter
     */
    val customData: Option<JSONObject> get() {
        return Option.fromNullable(configurationMap[ConfigurationKey.DATA.value] as? JSONObject)
    }

    /**
     * Gets the "mediaInfo" parameter
     */
    val mediaInfo: Option<MediaInfo> get() {
        return Option.fromNullable(configurationMap[ConfigurationKey.MEDIA_INFO.value] as? MediaInfo)
    }

    /**
     * Gets the "metadata" parameter
     */
    val metadata: Option<Send2TVLauncherMetadata> get() {
        return Option.fromNullable(configurationMap[ConfigurationKey.METADATA.value] as? Send2TVLauncherMetadata)
    }

    /**
     * Gets the "pinCode" parameter
     */
    val pinCode: Option<String> get() {
        return Option.fromNullable(configurationMap[ConfigurationKey.PINCODE.value] as? String)
    }

    /**
     * Gets the "time" parameter
     */
    val time: Option<Long> get() {
        // Only a Long passes this cast, and setTime stores only Long values.
        return Option.fromNullable(configurationMap[ConfigurationKey.TIME.value] as? Long)
    }

    /*
     * Set Functions
     */

    /**
     * Sets the "autoPlay" parameter
     */
    fun setAutoPlay(autoPlay: Boolean): Send2TVLaunchParamsBuilder {
        // Each setter replaces any earlier value under its key and returns the same builder for
        // chaining.
        configurationMap[ConfigurationKey.AUTOPLAY.value] = autoPlay

        return this
    }

    /**
     * Sets the "customData" parameter
     */
    private fun setCustomData(customData: JSONObject): Send2TVLaunchParamsBuilder {
        configurationMap[ConfigurationKey.DATA.value] = customData

        return this
    }

    /**
     * Sets the "mediaInfo" parameter
     */
    private fun setMediaInfo(mediaInfo: MediaInfo): Send2TVLaunchParamsBuilder {
        configurationMap[ConfigurationKey.MEDIA_INFO.value] = mediaInfo

        return this
    }

    /**
     * Sets the "metadata", "customData" and "mediaInfo" parameters
     */
    fun setMetadata(metadata: Send2TVLauncherMetadata): Send2TVLaunchParamsBuilder {
        // This is the only path that sets customData and mediaInfo. Both are derived from the
        // metadata, so the three entries stay consistent, and a later call replaces all three.
        setCustomData(metadata.customData)
        setMediaInfo(metadata.mediaInfo)

        //Custom parameter
        configurationMap[ConfigurationKey.METADATA.value] = metadata

        return this
    }

    /**
     * Sets the "pinCode" parameter
     */
    fun setPinCode(pinCode: String?): Send2TVLaunchParamsBuilder {
        // A null pin is ignored, so any pin set earlier stays in place.
        pinCode?.let {
            configurationMap[ConfigurationKey.PINCODE.value] = pinCode
        }

        return this
    }

    /**
     * Sets the "time" parameter
     */
    fun setTime(time: Long): Send2TVLaunchParamsBuilder {
        configurationMap[ConfigurationKey.TIME.value] = time

        return this
    }
}
