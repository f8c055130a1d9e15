/*
 * Deserialized resume data: an integer time plus optional audio and subtitle ISO codes.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFResume(val time: Int, val audioIsoCode: String?, val subtitleIsoCode: String?)
