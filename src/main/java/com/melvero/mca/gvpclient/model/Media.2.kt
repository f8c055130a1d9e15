package com.melvero.mca.gvpclient.model

import app.catalog5.ApiStrings
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCompatibilityType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoDrmType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoQualityType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoStreamingType
import com.melvero.mca.gvpclient.model.type.MediaType

/**
 * Returns null when content or its pid is null; otherwise every branch returns a Media.
 */
fun getMedia(content: QuadezoContent?): Media? {
    content?.pid?.let {
        val id = ApiStrings.parseIdFromPid(it)
        val drm = QuadezoDrmType.fromString(content.drmType).intValue
        val mediaUrl = MediaUrl(url = content.publicUrl)
        val quality = QuadezoQualityType.fromString(content.quality as String).intValue
        val streamType = QuadezoStreamingType.fromString(content.streamingType).intValue
        val mediaType = MediaType.fromString("${content.mediaType}").value
        // A null languageList gives no audios; "es, en" gives titles "es" and "en".
        val audios = (content.languageList?.split(",") ?: emptyList()).map { Language(title = it.trim()) }

        return Media(
            pid = id,
            qualityType = quality,
            drm = drm,
            streamingType = streamType,
            audios = audios,
            mediaUrl = mediaUrl,
            mediaType = mediaType
        ).apply {
            // Only the first compatibility type is used; 0 when attributes or the list are null or
            // empty.
            compatibilityType = content.attributes?.compatibilityType?.firstOrNull()
                ?.let { QuadezoCompatibilityType.fromString(it).intValue } ?: 0
        }
    }

    return null
}

fun Media?.log(): String =
    "[Media PID: ${this?.pid}, QUALITY: ${this?.qualityType}, STREAM_TYPE: ${this?.streamingType}, DRM: ${this?.drm}]"

/**
 * Puts each Media on its own line after a leading newline; a null list gives "".
 */
fun List<Media>?.log(): String =
    this?.joinToString(separator = "\n", prefix = "\n") { it.log() } ?: ""
