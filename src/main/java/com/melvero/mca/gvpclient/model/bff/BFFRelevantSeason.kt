/*
 * Holds a deserialized season with its episodes, trailers, pricings and availability window,
 * skipping unknown JSON fields. Payment and commercialization stay raw ints that default to each
 * type's UNKNOWN value.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import app.catalog5.ApiStrings
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.PaymentType

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFRelevantSeason(
    val pid: String = "",
    val availableFrom: Long?,
    val availableUntil: Long?,
    val payment: Int = PaymentType.UNKNOWN.value,
    val commercializationType: Int = CommercializationType.UNKNOWN.value,
    val pricings: List<BFFPricing>?,
    val episodes: List<BFFItem> = emptyList(),
    val trailers: List<BFFMedia> = emptyList(),
    val seasonNumber: Int
) : Item {
    /**
     * Parsed once from pid when the object is built; it is a var, so it can later diverge from
     * pid.
     */
    override var id = ApiStrings.parseIdFromPid(pid)

}
