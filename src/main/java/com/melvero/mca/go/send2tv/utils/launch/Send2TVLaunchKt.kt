/*
 * These checks classify launch custom data by its JSON "type" and "isTrailer" fields. An empty
 * option or a missing key always yields false.
 */
@file:JvmName("Send2TVLaunchKt")

package com.melvero.mca.go.send2tv.utils.launch

import arrow.core.Option
import org.json.JSONObject

/**
 * For a missing key optString returns an empty string, so the comparison is false.
 */
internal fun Option<out JSONObject>.isLive(): Boolean = getJSONObject()?.optString("type") == "live"

internal fun Option<out JSONObject>.isVod(): Boolean = getJSONObject()?.optString("type") == "vod"

internal fun Option<out JSONObject>.isRecording(): Boolean = getJSONObject()?.optString("type") == "recording"

internal fun Option<out JSONObject>.isTrailer(): Boolean = getJSONObject()?.optBoolean("isTrailer") == true
