/*
 * Represents one subtitle track; contentType and url may be null.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFSubtitle(val pid: String, val contentType: String?,
                       val isoLanguageCode: String, val url: String?)
