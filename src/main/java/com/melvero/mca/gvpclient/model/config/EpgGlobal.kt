/*
 * Binds a single EPG-wide flag from JSON, which defaults to false, and ignores unknown keys.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class EpgGlobal(
		@field:JsonProperty("DOWNLOAD_BY_COMMERCIAL_OFFER")
		var downloadByCommercialOffer: Boolean = false) {
}
