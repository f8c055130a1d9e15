/*
 * Converts a parsed age rating into the app's AgeRating, field for field.
 */
@file:JvmName("DravitroAgeRatingKt")

package com.melvero.mca.gvpclient.model.dravitro

import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.app.toImage

/**
 * A null icon or logo stays null, and a present one is converted with toImage.
 */
fun DravitroAgeRating.toAgeRating(): AgeRating = AgeRating(
        age = age,
        icon = icon?.toImage(),
        id = id,
        isAdult = isAdult,
        name = name,
        title = title,
        code = code,
        isHidden = isHidden,
        logo = logo?.toImage()
)
