/*
 * Adapts raw constructor values to the PriceItem view, converting price to Float and quality and
 * recurrence codes to their enums on every read.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcelable
import app.catalog5.ApiStrings
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoRecurrenceType
import com.melvero.mca.gvpclient.model.type.RecurrenceType
import com.melvero.mca.gvpclient.model.type.UserType
import kotlinx.parcelize.Parcelize
import quality.VideoQuality

/**
 * The [Pricing] represents a price implementation for the app domain layer.
 *
 */
@Parcelize
data class Pricing(
        @JvmField var pid: String,
        var _price: Double,
        var _recurrenceType: String,
        var _isRecurring: Boolean,
        var _quality: Int,
        var _recurrenceDays: Int,
        var availableUntil: Long,
        var _userType: UserType): PriceItem, Parcelable
{
    // Declared in the body, so it is left out of equals, copy and the parcel; it is computed from
    // pid at construction, unparcelling included, and does not follow later pid changes.
    override var id: Long = ApiStrings.parseIdFromPid(pid)

    // Narrowing to Float may round the stored Double.
    override val price: Float
        get() = _price.toFloat()

    override val quality: VideoQuality
        get() = VideoQuality.fromCode(_quality)

    override val recurrenceDays: Int
        get() = _recurrenceDays

    override val recurrenceType: RecurrenceType
        get() {
            // The raw string goes through the QUADEZO type's int value to reach RecurrenceType.
            val quadezoType = QuadezoRecurrenceType.fromString(_recurrenceType)
            // The two enums are joined only through intValue, so their int codes must agree.
            return RecurrenceType.fromInt(quadezoType.intValue)
        }

    override val userType: UserType
        get() = _userType

    override val isRecurring: Boolean
        get() = _isRecurring
}
