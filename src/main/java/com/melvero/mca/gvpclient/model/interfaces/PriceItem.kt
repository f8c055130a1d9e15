/*
 * Declares an Item's pricing: video quality, target user type, recurrence type and day count,
 * price, and whether it recurs.
 */
package com.melvero.mca.gvpclient.model.interfaces

import com.melvero.mca.gvpclient.model.type.RecurrenceType
import com.melvero.mca.gvpclient.model.type.UserType
import quality.VideoQuality

interface PriceItem: Item {
    val quality : VideoQuality
    val userType : UserType
    val recurrenceType : RecurrenceType
    val recurrenceDays: Int
    val price: Float
    val isRecurring: Boolean
}
