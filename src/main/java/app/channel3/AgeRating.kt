/*
 * Turns an age rating into its configured title by looking up its code, giving an empty string
 * when the rating, its code or a matching entry is missing.
 */
package app.channel3

import app.config2.GvpConfigFacade
import app.settings.AgeRatings.AgeRatingHelpers.findAgeRatingByCode
import com.melvero.mca.gvpclient.model.app.AgeRating

fun AgeRating?.getAgeRatingTitle(): String {
    if (this == null) return ""
    return this.code?.let { code ->
        GvpConfigFacade.findAgeRatingByCode(code)?.let { ageText ->
            ageText.title
        } ?: ""
    } ?: ""
}
