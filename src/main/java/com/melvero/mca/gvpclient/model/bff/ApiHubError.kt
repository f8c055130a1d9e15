/*
 * Same four nullable error fields as ApiGatewayError; unknown JSON properties are ignored during
 * deserialization.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiHubError(
    val statusMessage: String?,
    val statusCode: String?,
    val errorCode: Int?,
    val errorMessage: String?
)
