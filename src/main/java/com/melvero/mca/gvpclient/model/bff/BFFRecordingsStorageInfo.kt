/*
 * Jackson-bound response holding optional storage info and a requestId with no default.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFRecordingsStorageInfo(
        val storageInfo: BFFStorageInfo? = null,
        val requestId: String
)
