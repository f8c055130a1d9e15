/*
 * Builds the DRM playback token: customData alone, empty if null, without hboDrmData; otherwise
 * customData with key, operator and country ids appended, then Base64 without line breaks.
 */
package app.playback3

import android.util.Base64
import app.playback.DRMData

fun DRMData.buildPlaybackToken(): String {
    val hboDrmData = hboDrmData ?: return customData.orEmpty()
    val operatorId = hboDrmData.operator
    val countryId = hboDrmData.country
    val keyId = hboDrmData.keyId.orEmpty()
    val customData = "$customData|keyid=$keyId|operatorID=$operatorId|countryID=$countryId"
    return Base64.encodeToString(customData.toByteArray(), Base64.NO_WRAP)
}
