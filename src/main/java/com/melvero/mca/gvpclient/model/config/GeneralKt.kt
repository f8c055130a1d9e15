@file:JvmName("GeneralKt")

package com.melvero.mca.gvpclient.model.config

const val MINIMUM_INVALIDATE_CACHE_MINUTES = 10
const val DEFAULT_INVALIDATE_CACHE_MINUTES = 30
const val UNDEFINED = -1
const val MINUTES_IN_HOUR = 60

// Accepts only values between 10 and 60 that divide an hour evenly; anything else falls back to the default.
val General.validInvalidateCacheMinutesValue: Int
    get() =
    if (invalidateCacheMinutes == UNDEFINED) {
    DEFAULT_INVALIDATE_CACHE_MINUTES
} else if (invalidateCacheMinutes in MINIMUM_INVALIDATE_CACHE_MINUTES..MINUTES_IN_HOUR
        && MINUTES_IN_HOUR % invalidateCacheMinutes == 0) {
    // For example, 15, 20 and 60 pass; 25 fails because 60 % 25 is 10, and 5 is below the minimum.
    invalidateCacheMinutes
} else {
      DEFAULT_INVALIDATE_CACHE_MINUTES
}
