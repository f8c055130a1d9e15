/*
 * Age-rating entry in which only age is a non-null value; isHidden defaults to false.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFAgeRating(
    val pid: String?,
    val code: String?,
    val age: Int,
    val image: BFFImage?,
    val isHidden: Boolean = false,
    val shortDescription: String?
)
