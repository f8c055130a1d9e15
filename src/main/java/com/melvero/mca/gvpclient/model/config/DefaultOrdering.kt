/*
 * Holds ordering definitions from JSON config as a list of maps whose keys are sort numbers
 * written as strings.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class DefaultOrdering(
    @field:JsonProperty("ORDER_DEFINITION")
    var orderDefinitions: List<HashMap<String, String>>? = null
)
