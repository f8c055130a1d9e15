/*
 * Holds one playable media entry and converts a list of them into a Chromecast JSON array, with
 * one element per entry and null fields left out.
 */
package com.melvero.mca.go.send2tv.models.metadata

import com.melvero.mca.go.send2tv.utils.formatJSON
import org.json.JSONArray

data class MediaMetadata(
    var pid: String?,
    var mediaId: Long?,
    var quality: Int?,
    var contentType: String?,
    var playType: Int?,
    var url: String?,
    var drmLicenseServerUrl: String?
)

/**
 * A null or empty receiver returns an empty array instead of failing.
 */
fun List<MediaMetadata>?.toChromecastJson() : JSONArray {
    val jsonMetadata = JSONArray()

    this?.map { metadata ->
        formatJSON {
            // Each key is written only when its value is non-null, so missing fields are absent
            // rather than sent as JSON null.
            metadata.mediaId?.let { mediaId -> it.put("mediaId", mediaId) }
            metadata.quality?.let { quality -> it.put("quality", quality) }
            metadata.playType?.let { playType -> it.put("playType", playType) }
            metadata.url?.let { url -> it.put("url", url) }
            metadata.contentType?.let { contentType -> it.put("contenType", contentType) }
            metadata.drmLicenseServerUrl?.let { drmLicenseServerUrl -> it.put("drmLicenseServerUrl", drmLicenseServerUrl) }
            jsonMetadata.put(it)
        }
    }

    return jsonMetadata
}
