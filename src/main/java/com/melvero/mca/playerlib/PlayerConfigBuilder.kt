/*
 * Gathers playback options into one key-value map: every setter stores its argument under a fixed
 * string key through put and returns the same builder, so calls chain in any order. get reads a
 * value back by that key, and build hands the builder itself to PlayerConfig.
 */
package com.melvero.mca.playerlib

import android.os.Bundle

/**
 * Collects the options of a playback analytics session (account, content, device, origin) and
 * builds the [PlayerConfig] that the player reports with.
 */
class PlayerConfigBuilder {
    /**
     * Keeps keys in the order they were first set. Setting a key again replaces its value but
     * keeps its place, and null values are stored as entries.
     */
    private val values = linkedMapOf<String, Any?>()

    /** Content providers, first one preferred; callers reorder it in place. */
    var providers: MutableList<String>? = mutableListOf()

    private fun put(key: String, value: Any?) = apply { values[key] = value }

    fun setAccountId(accountId: String) = put("accountId", accountId)
    fun setCookiesEnabled(enabled: Boolean) = put("cookiesEnabled", enabled)
    fun setAutoPlayEnabled(enabled: Boolean) = put("autoPlayEnabled", enabled)
    fun setTrackingEnabled(enabled: Boolean) = put("trackingEnabled", enabled)
    fun setCustomDimensions(dimensions: ArrayList<String>) = put("customDimensions", dimensions)
    fun setUser(user: String) = put("user", user)
    fun setTransactionId(transactionId: String) = put("transactionId", transactionId)
    fun setContentId(contentId: String) = put("contentId", contentId)
    /**
     * A null title is stored as is, so get("title") then gives null, just as it does when the
     * title was never set.
     */
    fun setTitle(title: String?) = put("title", title)
    fun setUrl(url: String) = put("url", url)
    fun setLive(isLive: Boolean) = put("live", isLive)
    fun setMetadata(metadata: Bundle) = put("metadata", metadata)
    fun setType(type: String) = put("type", type)
    fun setSystem(system: String) = put("system", system)
    fun setModel(model: String) = put("model", model)
    fun setInstanceId(instanceId: String) = put("instanceId", instanceId)
    fun setQualityType(qualityType: String) = put("qualityType", qualityType)
    fun setDravitroEnv(env: String) = put("dravitroEnv", env)
    fun setDeviceType(deviceType: String) = put("deviceType", deviceType)
    fun setVersion(version: String) = put("version", version)
    fun setConnection(connection: String) = put("connection", connection)
    fun setCommercializationType(type: String) = put("commercializationType", type)
    fun setItemType(type: String) = put("itemType", type)
    fun setAnalyticsUserId(id: String?) = put("analyticsUserId", id)
    fun setUserGroups(groups: String) = put("userGroups", groups)
    fun setAnalyticsSessionId(id: String?) = put("analyticsSessionId", id)
    fun setPlaybackOrigin(origin: String) = put("playbackOrigin", origin)

    /**
     * Returns null both for a key never set and for one set to null; the caller must cast any
     * other value to its type.
     */
    fun get(key: String): Any? = values[key]

    fun build(): PlayerConfig = PlayerConfig(this)
}
