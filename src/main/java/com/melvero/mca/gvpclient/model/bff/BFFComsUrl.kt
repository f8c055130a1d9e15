/*
 * Jackson-bound response holding one webview URL; unknown JSON fields are skipped.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFComsUrl(val webviewUrl: String)
