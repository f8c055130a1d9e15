/*
 * Jackson-bound error entry from the server; every field is nullable and unknown keys are skipped.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFError(
	val requestId: String?,
	val message: String?,
	val error: String?,
	val code: String?,
	val errorCode: Int?,
	val errorMessage: String?
)
