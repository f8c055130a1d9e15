/*
 * JSON error payload with all four fields nullable, so partial error bodies still deserialize.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiGatewayError(
    val statusMessage: String?,
    val statusCode: String?,
    val errorCode: Int?,
    val errorMessage: String?
)
