/*
 * Wraps a JSON response's Content together with its HTTP status, severity, status code and status
 * message.
 */
package com.melvero.mca.gvpclient.model.common

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * StatusCode defaults to ERROR_RESPONSE_STATUS, so a response without it never passes
 * isStatusCodeSuccess.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BaseResponse<T>(
        @JsonProperty("Content")
        val content: T,
        @JsonProperty("HttpStatusCode")
        val httpStatusCode: Int = 0,
        @JsonProperty("Severity")
        val severity: Int = 0,
        @JsonProperty("StatusCode")
        val statusCode: Int = ERROR_RESPONSE_STATUS,
        @JsonProperty("StatusMessage")
        val statusMessage: String = ""
)
