/*
 * Jackson-bound detail of one recording series with its storage info and errors; requestId has no
 * default value, unlike the other fields.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFRecordingSeriesDetail(
        val serie: BFFRecordingSeries? = null,
        val storageInfo: BFFStorageInfo? = null,
        val errors: List<BFFError> = emptyList(),
        val requestId: String
)
