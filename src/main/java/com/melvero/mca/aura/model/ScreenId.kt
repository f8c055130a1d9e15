/*
 * Groups an optional id with the ordered elements it contains; both fields are nullable.
 */
package com.melvero.mca.aura.model

data class ScreenId(
    val id: String?,
    val elements: List<ScreenIdElement>?
)
