/*
 * Maps a pricing record read from JSON by Jackson, with unknown properties ignored, into the app's
 * Pricing model. The extension function copies each field across unchanged and derives a single
 * UserType from the optional attributes.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.app.Pricing
import com.melvero.mca.gvpclient.model.type.UserType

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoPricing (
    @JsonProperty("Pid") var pid: String,
    @JsonProperty("PricingModelPrice") var pricingModelPrice: Double,
    @JsonProperty("RecurrenceType") var recurrenceType: String,
    @JsonProperty("IsRecurring") var isRecurring: Boolean,
    @JsonProperty("Quality") var quality: Int,
    @JsonProperty("RecurrenceDays") var recurrenceDays: Int,
    @JsonProperty("AvailableUntil") var availableUntil: Long,
    @JsonProperty("Attributes") var attributes: QuadezoAttributes?
)

fun QuadezoPricing.toPricing(): Pricing {
    val caUserTypes: List<String>? = (this.attributes?.caUserTypes ?: listOf())

    /**
     * Only the first entry of caUserTypes decides the user type. For example, ["A", "B"] gives
     * UserType.fromString("A"), while null attributes or an empty list give UserType.UNKNOWN.
     */
    val userType: UserType = if (caUserTypes?.isNotEmpty() == true) {
        UserType.fromString(caUserTypes[0])
    } else { UserType.UNKNOWN }

    /**
     * Arguments are positional, so their order must match the Pricing constructor's parameter
     * order.
     */
    return Pricing(
        pid,
        pricingModelPrice,
        recurrenceType,
        isRecurring,
        quality,
        recurrenceDays,
        availableUntil,
        userType
    )
}
