/*
 * Maps a JSON pricing entry, read by Jackson with unknown fields ignored, onto the PriceItem
 * interface and then into the app's Pricing model. The raw numeric codes stay private, and the
 * getters convert them on each read.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.app.Pricing
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.type.RecurrenceType
import com.melvero.mca.gvpclient.model.type.UserType
import app.catalog5.ApiStrings
import quality.VideoQuality

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFPricing(
    val pid: String,
    @JsonProperty("isRecurring") private val _isRecurring: Boolean,
    @JsonProperty("price") private val _price: Double,
    @JsonProperty("quality") private val _quality: Int,
    @JsonProperty("recurrenceType") private val _recurrenceType: Int,
    @JsonProperty("recurrenceDays") private val _recurrenceDays: Int
) : PriceItem {

    /**
     * id is worked out once at construction from pid, and because it is a var it can be reassigned
     * later.
     */
    override var id = ApiStrings.parseIdFromPid(pid)
    override val isRecurring: Boolean get() = _isRecurring
    override val price: Float get() = _price.toFloat()
    override val quality: VideoQuality get() = VideoQuality.fromCode(_quality)
    override val recurrenceDays: Int get() = _recurrenceDays
    override val recurrenceType: RecurrenceType get() = RecurrenceType.fromInt(_recurrenceType)
    /**
     * No field supplies a user type, so userType is always UNKNOWN.
     */
    override val userType: UserType get() = UserType.UNKNOWN
}

/**
 * Passes the recurrence enum by its name and the quality as its code, and widens price back to
 * Double; -1L fills the seventh Pricing argument.
 */
fun BFFPricing.toPricing() = Pricing(
    pid,
    price.toDouble(),
    recurrenceType.name,
    isRecurring,
    quality.code,
    recurrenceDays,
    -1L,
    userType
)

fun List<BFFPricing>.toPricing() = map { it.toPricing() }
