/*
 * Jackson reads a JSON object with capitalized keys into this immutable record. Any key that is
 * missing keeps its default, which is -1 for numbers and null for the pricing model.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class CanWatch(
        @JvmField @JsonProperty("ExpirationDate") val expirationDate: Long = -1,
        @JvmField @JsonProperty("MovieAccessReason") val movieAccessReason: Int = -1,
        @JsonProperty("PricingModel") val pricingModel: PricingModel? = null,
        @JsonProperty("SourceProductId") val sourceProductId: Int = -1,
        @JvmField @JsonProperty("SourceProductType") val sourceProductType: Int = -1,
        @JvmField @JsonProperty("StartDate") val startDate: Long = -1
)
