/*
 * Resolves per-device entries by matching the device type, as a decimal string, against map keys;
 * Java sees these as static AmazonKt methods taking the object first.
 */
@file:JvmName("AmazonKt")

package com.melvero.mca.gvpclient.model.config

/**
 * True only when the resolved area is non-null and equals pid; a null pid or no area gives false.
 */
fun Amazon.channelIsAmazonChannel(pid : String?, deviceType : Int) : Boolean {
    return getAmazonChannelThirdPartyArea(deviceType)?.let { pid != null && pid == it } ?: false
}

/**
 * An exact device key returns at once; otherwise the value under "default" is returned, or null.
 * With {"default":"A","3":"B"}, type 3 gives B and type 5 gives A.
 */
fun Amazon.getAmazonChannelThirdPartyArea(deviceType : Int) : String? {
    var defaultValueToReturn : String? = null
    if (amazonChannelsThirdPartyArea != null && amazonChannelsThirdPartyArea!!.isNotEmpty()) {
        val currentLogicalDevice = deviceType.toString()
        amazonChannelsThirdPartyArea!!.keys.forEach { key ->
            val currentValue = amazonChannelsThirdPartyArea!![key]
            if (currentLogicalDevice == key) {
                return currentValue
            }
            if (key == "default") {
                defaultValueToReturn = currentValue
            }
        }
    }
    return defaultValueToReturn
}

/**
 * Same lookup with "default" fallback as the area lookup, over the redirect URL map.
 */
fun Amazon.getAmazonHardBundleDefaultRedirectUrl(deviceType: Int) : String? {
    var defaultValueToReturn : String? = null
    if (amazonHardBundleDefaultRedirectUrl != null && amazonHardBundleDefaultRedirectUrl!!.isNotEmpty()) {
        val currentLogicalDevice = deviceType.toString()
        amazonHardBundleDefaultRedirectUrl!!.keys.forEach { key ->
            val currentValue = amazonHardBundleDefaultRedirectUrl!![key]
            if (currentLogicalDevice == key) {
                return currentValue
            }
            if (key == "default") {
                defaultValueToReturn = currentValue
            }
        }
    }
    return defaultValueToReturn
}

/**
 * Exact key only, with no "default" fallback; a missing map, missing key or null value gives
 * false.
 */
fun Amazon.getAmazonHardBundleEnabledDevice(deviceType: Int) : Boolean {
    if (!amazonHardBundleEnabledDevices.isNullOrEmpty()) {
        val currentLogicalDevice = deviceType.toString()
        amazonHardBundleEnabledDevices!!.keys.forEach { key ->
            val currentValue = amazonHardBundleEnabledDevices!![key]
            if (currentLogicalDevice == key) {
                return currentValue ?: false
            }
        }
    }
    return false
}
