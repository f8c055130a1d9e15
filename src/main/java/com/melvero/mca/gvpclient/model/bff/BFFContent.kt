/*
 * Jackson-bound item reference with a nullable pid and distributor; unknown fields ignored.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFContent(val pid: String?, val distributor: String?)
