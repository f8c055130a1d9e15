/*
 * Holds a product record from JSON that nests a CanWatch object. Missing numeric keys stay -1, and
 * a missing CanWatch stays null.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Extra keys in the payload are ignored. Only id is a public Java field; the other properties are
 * read through getters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CancelProduct(
        @JvmField @JsonProperty("ID") val id: Int = -1,
        @JsonProperty("Type") val type: Int = -1,
        @JsonProperty("CanWatch") val canWatch: CanWatch? = null,
        @JsonProperty("PurchaseStatus") val purchaseStatus: Int = -1,
        @JsonProperty("StartDate") val startDate: Int = -1
)
