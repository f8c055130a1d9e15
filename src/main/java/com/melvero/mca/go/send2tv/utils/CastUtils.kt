/*
 * Builds the JSON messages sent to a cast receiver. Each command wraps getCastMessage, which
 * yields {"type": name} plus an optional "value" object such as {"time": ms} or {"language":
 * code}. gvpConfig gets a factory from ContextHolder, invokes it for the current Send2TVConfig,
 * and nests the formatted settings as the value of a "gvpConfig" message. formatJSON catches
 * JSONException and only prints it, so a failing put leaves a partly filled object instead of
 * throwing.
 */
package com.melvero.mca.go.send2tv.utils

import app.security.ContextHolder
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun launchLive(): JSONObject {
    return getCastMessage("launchLive")
}

fun launchStartOver(): JSONObject {
    return getCastMessage("launchStartOver")
}

fun seekLive(timestampInMs: Long): JSONObject {
    return getCastMessage("seekLive", timestampInMs.toTimeChromecastJson())
}

fun showMiniguide(): JSONObject {
    return getCastMessage("showMiniguide")
}

fun changeAudio(audioCode: String): JSONObject {
    return getCastMessage("changeAudio", audioCode.toLanguageChromecastJson())
}

fun disableSubtitle(): JSONObject {
    return getCastMessage("disableSubtitle")
}

fun enableSubtitle(subtitleCode: String): JSONObject {
    return getCastMessage("enableSubtitle", subtitleCode.toLanguageChromecastJson())
}

fun requestPinSuccess(): JSONObject {
    return getCastMessage("requestPinSuccess")
}

fun gvpConfig(deviceId: String, deviceType: String, profileId: String): JSONObject {
    // The config comes from invoking the registered factory on each call; it is not cached here.
    val config = ContextHolder.getInstance().get<() -> Send2TVConfig>().invoke()
    return getCastConfig(deviceId, deviceType, profileId, config)
}

internal fun formatGvpConfig(deviceId: String, deviceType: String, profileId: String, config: Send2TVConfig) =
    formatJSON {
        // The receiver URL is the part of the API URL before "service"
        val baseUrl = config.apiUrl.split("service".toRegex()).dropLastWhile { it.isEmpty() }
        put("url", baseUrl.toTypedArray()[0])
        // A trailing slash is always appended to quadezoBaseUrl.
        put("caUrl", "${config.quadezoBaseUrl}/")
        put("instanceId", config.instanceId)
        put("language", config.castLanguage)
        put("deviceType", deviceType)
        put("deviceId", deviceId)
        put("profileId", profileId)
        put("widevineUrl", config.widevineUrl)
        put("senderDeviceType", config.senderDeviceType)
        put("version", config.version)
    }

private fun getCastMessage(type: String, value: Any? = null) =
    formatJSON {
        put("type", type)
        // A null value leaves out the "value" key, so launchLive() yields just
        // {"type":"launchLive"}.
        value?.let {
            put("value", it)
        }
    }

internal fun getCastConfig(deviceId: String, deviceType: String, profileId: String, config: Send2TVConfig) =
    getCastMessage("gvpConfig", formatGvpConfig(deviceId, deviceType, profileId, config))

fun formatJSON(block: JSONObject.(JSONObject) -> Unit): JSONObject =
    JSONObject().apply {
        try {
            block(this)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

fun List<String>.stringsToJsonArray() = JSONArray().apply { forEach { put(it) } }
/**
 * Null or blank input yields an empty array. Otherwise "a, b" becomes ["a","b"], with each
 * comma-separated part trimmed.
 */
fun String?.toJsonArray() = if (isNullOrBlank()) JSONArray() else split(",").map(String::trim).stringsToJsonArray()
fun Long.toTimeChromecastJson() = formatJSON { put("time", this@toTimeChromecastJson) }
fun String.toLanguageChromecastJson() = formatJSON { put("language", this@toLanguageChromecastJson) }
