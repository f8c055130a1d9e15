/*
 * Names kinds of related content and parses strings back into these constants.
 */
package com.melvero.mca.gvpclient.model.quadezo

import app.catalog5.RandomStrings.equalsIgnoreCase

enum class RelatedContentType(private val value: String) {
    UNKNOWN("Unknown"),
    MEDIA("Media"),
    ACTOR("Actor"),
    DIRECTOR("Director"),
    SUBTITLE("Subtitle"),
    THUMBNAIL("Thumbnail");

    companion object {
        /**
         * Returns the first entry whose value matches ignoring case, so media gives MEDIA; a
         * string matching no entry yields UNKNOWN.
         */
        fun fromString(value: String?) = RelatedContentType.entries.find {
            value.equalsIgnoreCase(it.value)
        } ?: RelatedContentType.UNKNOWN
    }
}
