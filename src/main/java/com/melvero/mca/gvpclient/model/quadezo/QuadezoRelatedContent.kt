/*
 * Converts a related-content entry read from JSON into one of the app's RelatedContent subtypes.
 * The relation string picks a RelatedContentType, and a when-expression builds staff, subtitle,
 * public-URL, media or thumbnail content from the nested QuadezoContent. Any branch that lacks the
 * data it needs returns null, so callers get null both for incomplete entries and for unsupported
 * relations.
 */
package com.melvero.mca.gvpclient.model.quadezo

import kotlin.text.contains
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.app.MediaRelatedContent
import com.melvero.mca.gvpclient.model.app.PublicUrlRelatedContent
import com.melvero.mca.gvpclient.model.app.RelatedContent
import com.melvero.mca.gvpclient.model.app.StaffRelatedContent
import com.melvero.mca.gvpclient.model.app.SubtitleRelatedContent
import com.melvero.mca.gvpclient.model.app.ThumbnailRelatedContent
import com.melvero.mca.gvpclient.model.app.toThumbnail
import com.melvero.mca.gvpclient.model.getMedia
import com.melvero.mca.gvpclient.model.getStaff
import com.melvero.mca.gvpclient.model.type.RoleType
import app.config2.GvpConfigFacade

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoRelatedContent(
    @JvmField @JsonProperty("Relation") var relation: String? = null,
    @JvmField @JsonProperty("SourcePid") var sourcePid: String? = null,
    @JvmField @JsonProperty("Content") var content: QuadezoContent? = null
)

@Suppress("DEPRECATION")
fun QuadezoRelatedContent?.toRelatedContent(): RelatedContent? {
    if (this == null) {
        return null
    }
    /**
     * Without nested content nothing can be built, so the entry is dropped as null.
     */
    val contentTmp = this.content ?: return null

    /**
     * A missing relation is passed to RelatedContentType.fromString as an empty string.
     */
    val relatedContentType = RelatedContentType.fromString(relation ?: "")
    val contentId = this.content?.pid ?: ""

    return when (relatedContentType) {
        RelatedContentType.DIRECTOR -> {
            val staff = getStaff(contentId, contentTmp.title, RoleType.DIRECTOR)

            StaffRelatedContent(contentId, this.sourcePid ?: "", relatedContentType, staff)
        }

        RelatedContentType.ACTOR -> {
            val staff = getStaff(contentId, contentTmp.title, RoleType.ACTOR)

            StaffRelatedContent(contentId, this.sourcePid ?: "", relatedContentType, staff)
        }

        RelatedContentType.SUBTITLE -> {
            val subtitle = contentTmp.getSubtitle()
            if (subtitle != null)
                SubtitleRelatedContent(contentId, this.sourcePid ?: "", relatedContentType, subtitle)
            else
                null
        }

        RelatedContentType.MEDIA -> {
            // PublicUrlContent
            val publicUrlCondition = contentTmp.pid?.let {
                // A pid containing the _EXTCTH marker is handled as public-URL content. Any other
                // pid, or a null pid, takes the media path.
                it.contains("_EXTCTH")
            } == true

            if (publicUrlCondition) {
                // deviceUrl is the publicUrl, or "" if that is absent, when deviceTypes lists the
                // current device type's value as text. It is null when that value is not listed or
                // when attributes or deviceTypes is null.
                val deviceUrl = contentTmp.attributes?.deviceTypes?.contains(GvpConfigFacade.getDeviceType().value.toString())?.let {
                    if (it) {
                        contentTmp.publicUrl ?: ""
                    } else { null }
                }

                // Only checked when the current device type did not match
                val defaultUrl = if (deviceUrl != null) null else contentTmp.attributes?.deviceTypes?.contains("null")?.let {
                    if (it) {
                        contentTmp.publicUrl ?: ""
                    } else { null }
                }

                // Empty URLs count as absent. Because defaultUrl is only computed when deviceUrl is
                // null, at most one of the two URLs is non-null.
                return if (deviceUrl?.isNotEmpty() == true || defaultUrl?.isNotEmpty() == true) {
                    // For example, deviceTypes ["null"] with a non-empty publicUrl and an unlisted
                    // device gives deviceUrl null and fills only the default slot.
                    PublicUrlRelatedContent(contentId, sourcePid ?: "", relatedContentType, defaultUrl, deviceUrl)
                } else {
                    return null
                }
            } else {
                // MediaContent
                // Discard auto liveMedia
                val attributes = contentTmp.attributes ?: return null
                // Only the first element of auto is read. A true value marks an automatic live
                // stream, which is discarded, and a null element counts as false.
                if (attributes.auto?.isNotEmpty() == true) {
                    val autoLiveStream = attributes.auto?.get(0) ?: false
                    if (autoLiveStream) return null
                }

                // When getMedia yields null, no MediaRelatedContent is built and the entry becomes
                // null.
                val media = getMedia(contentTmp)
                return if (media != null)
                    MediaRelatedContent(this.content?.pid ?: "", this.sourcePid ?: "", relatedContentType, media)
                else
                    null
            }
        }

        // The thumbnail comes from toThumbnail on the content, and a null result yields null.
        RelatedContentType.THUMBNAIL -> this.content?.toThumbnail()?.let {
        ThumbnailRelatedContent(contentId, this.sourcePid ?: "", relatedContentType, it)
        }


        // Relations that map to UNKNOWN produce no related content.
        RelatedContentType.UNKNOWN -> null
    }
}
