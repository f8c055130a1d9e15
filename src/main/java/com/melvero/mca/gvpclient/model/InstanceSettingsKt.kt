/*
 * Fills ageRatings by converting each _ageRatings entry with toAgeRating, and does nothing when
 * _ageRatings is null.
 */
package com.melvero.mca.gvpclient.model

import com.melvero.mca.gvpclient.model.dravitro.toAgeRating

private const val UNDEFINED_ID = -1

fun InstanceSettings.compact() {
    _ageRatings?.let {
        ageRatings = it.map { ageRating -> ageRating.toAgeRating()}
    }
}
