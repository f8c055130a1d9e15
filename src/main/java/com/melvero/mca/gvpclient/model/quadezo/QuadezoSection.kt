/*
 * Jackson model for one titled catalogue section that holds its items.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoSection
/**
 * A missing "List" key leaves list as an empty list, not null.
 */
constructor(
        @JsonProperty("SectionTitle")
        @JvmField var sectionTitle: String? = null,

        @JsonProperty("SectionType")
        var sectionType: String? = null,

        @JsonProperty("List")
        var list: List<QuadezoGenericCatalogItem> = emptyList()

)
