/*
 * Declares a release year and an optional age-rating id for content items.
 */
package com.melvero.mca.gvpclient.model.interfaces

interface ContentItem {
    val year: Long
    val ageRatingId: Long?
}
