/*
 * Jackson-bound wrapper around a nullable list of BFFError entries.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFErrors (
	val errors: List<BFFError>?)
