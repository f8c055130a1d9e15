/*
 * Bundles a DRM scheme with its license request details. The nested operator data and keySetId
 * default to null.
 */
package app.playback

import app.player.DrmType2

data class DRMData(
    val type: DrmType2,
    val licenseServerURL: String?,
    val authenticationHeader: String,
    val customData: String?,
    val hboDrmData: HBODRMData? = null,
    val keySetId: ByteArray? = null
)
