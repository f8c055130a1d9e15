/*
 * Jackson-bound emission lists split into past, now and future, each defaulting to an empty list.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.melvero.mca.gvpclient.model.bff.type.BFFEmission

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFEmissions(
		val past: List<BFFEmission> = listOf(),
		val now: List<BFFEmission> = listOf(),
		val future: List<BFFEmission> = listOf())
