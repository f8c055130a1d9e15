/*
 * Groups the sections of a thematic site together with any errors returned alongside them.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class BFFThematicSite {
    @JsonProperty("requestId")
    var requestId: String? = null

    @JsonProperty("thematicSite")
    var thematicSite: List<BFFSection> = listOf()

    /**
     * An absent errors key leaves this list empty.
     */
    @JsonProperty("errors")
    var errors: List<BFFError> = listOf()
}
