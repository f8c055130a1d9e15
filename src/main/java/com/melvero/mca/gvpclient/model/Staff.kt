/*
 * Jackson-mapped link between a person and an integer role, which default to an empty Person and
 * -1.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Staff(
    @JsonProperty("Role") var role: Int = -1,
    @JsonProperty("Person") var person: Person = Person()
)
