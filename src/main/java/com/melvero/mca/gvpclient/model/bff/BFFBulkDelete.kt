package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Modelo de datos para petición de borrado
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFBulkDelete(
        @JsonProperty("errorPids")
        var errorPids: List<String> = listOf(),
        @JsonProperty("requestId")
        var requestId: String = ""
)
