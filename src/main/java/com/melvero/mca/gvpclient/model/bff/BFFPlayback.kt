/*
 * Holds playback data parsed from JSON: provider, audio and subtitle tracks, media entries, resume
 * point and maximum quality codes by key.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Unknown fields are ignored. resume, defaultLanguageOrders and closingCreditsStartTime are
 * nullable, and the lists and maxQualities default to empty.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFPlayback (
        val transparentProvider: Int,
        val audioIsoCodes: List<String> = ArrayList(),
        val subtitles: List<BFFSubtitle> = ArrayList(),
        val medias: List<BFFMedia> = ArrayList(),
        val resume: BFFResume?,
        val defaultLanguageOrders: String?,
        val closingCreditsStartTime: Int?,
        val maxQualities: HashMap<String, Int> = hashMapOf()) {}
