/*
 * Models a pricing option read from JSON and exposed through PriceItem. User type, recurrence type
 * and quality arrive as raw integer codes in private fields and are turned into enums each time
 * the public properties are read. The id property is a second name for pricingModelId, so both
 * read and write one stored value. Equality and hashing compare the stored raw values, while
 * toString prints the decoded enums.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.type.RecurrenceType
import com.melvero.mca.gvpclient.model.type.UserType
import quality.VideoQuality

/**
 * Unknown JSON keys are skipped. Any missing key keeps its default, such as 0 for the id and
 * codes, an empty string for text and false for flags.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PricingModel (
        @JsonProperty("ID")
        var pricingModelId: Long = 0,

        @JsonProperty("Title")
        val title: String = "",

        @JsonProperty("Chargingclass")
        val chargingClass: String = "",

        @JsonProperty("UserType")
        private val _userType: Int = 0,

        @JsonProperty("Price")
        override val price: Float = 0F,

        @JsonProperty("RecurrenceType")
        private val _recurrenceType: Int = 0,

        @JsonProperty("RecurrenceDays")
        override val recurrenceDays: Int = 0,

        @JsonProperty("Isrecurring")
        override val isRecurring: Boolean = false,

        @JsonProperty("GrantAllDevices")
        val grantAllDevices: Boolean = false,

        @JsonProperty("Quality")
        private val _quality: Int = 0
) : PriceItem {
    /**
     * Writing id stores into pricingModelId, which both equals and hashCode use, so changing it
     * also changes how this object compares and hashes.
     */
    override var id: Long
        get() = pricingModelId
        set(value) {
            pricingModelId = value
        }

    /**
     * The code is decoded again on every read, so the result always matches the current _quality
     * value.
     */
    override val quality: VideoQuality
        get() = VideoQuality.fromCode(_quality)

    override val recurrenceType: RecurrenceType
        get() = RecurrenceType.fromInt(_recurrenceType)

    override val userType: UserType
        get() = UserType.fromInt(_userType)

    /**
     * Compares the raw integer codes rather than the decoded enums, so two models with different
     * codes stay unequal even if they decode to the same enum.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PricingModel) return false

        if (pricingModelId != other.pricingModelId) return false
        if (title != other.title) return false
        if (chargingClass != other.chargingClass) return false
        if (_userType != other._userType) return false
        // Float.compareTo treats NaN as equal to NaN and 0.0F as different from -0.0F, which
        // matches how Float.hashCode behaves.
        if (price.compareTo(other.price) != 0) return false
        if (_recurrenceType != other._recurrenceType) return false
        if (recurrenceDays != other.recurrenceDays) return false
        if (isRecurring != other.isRecurring) return false
        if (grantAllDevices != other.grantAllDevices) return false
        if (_quality != other._quality) return false

        return true
    }

    /**
     * Mixes the fields in the same order equals checks them, using the usual multiply-by-31
     * scheme, so equal models always give equal hashes.
     */
    override fun hashCode(): Int {
        var result = pricingModelId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + chargingClass.hashCode()
        result = 31 * result + _userType.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + _recurrenceType.hashCode()
        result = 31 * result + recurrenceDays.hashCode()
        result = 31 * result + isRecurring.hashCode()
        result = 31 * result + grantAllDevices.hashCode()
        // _quality is already an Int, so it is added directly, which gives the same value as
        // calling hashCode on it.
        result = 31 * result + _quality
        return result
    }

    /**
     * Prints the decoded userType, recurrenceType and quality instead of the stored raw codes.
     */
    override fun toString(): String {
        return "PricingModel " +
                "[Title=$title, " +
                "Chargingclass=$chargingClass, " +
                "UserType=$userType, " +
                "Price=$price, " +
                "RecurrenceType=$recurrenceType, " +
                "RecurrenceDays=$recurrenceDays, " +
                "Isrecurring=$isRecurring, " +
                "GrantAllDevices=$grantAllDevices, " +
                "Quality=$quality]"
    }
}
