/*
 * Holds one record linking a service to a user, read from JSON. Unknown keys are skipped, and
 * missing keys leave fields at 0.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class AcceptServices(
        @field:JsonProperty("ID")
        var id: Int = 0,

        @field:JsonProperty("ServiceId")
        var serviceId: Int = 0,

        @field:JsonProperty("UserId")
        var userId: Int = 0
)
