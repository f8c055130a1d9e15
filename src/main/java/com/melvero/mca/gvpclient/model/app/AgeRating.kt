/*
 * Age rating decoded by Jackson, each field bound to a capitalised JSON key and exposed as a
 * public Java field. The class can also be passed through Java serialization.
 */
package com.melvero.mca.gvpclient.model.app

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Unknown keys are skipped rather than failing the decode. Absent keys keep their defaults, so age
 * and id read as 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AgeRating(
    @JvmField
    @field:JsonProperty("Age")
    var age: Int = 0,

    @JvmField
    @field:JsonProperty("Icon")
    var icon: Image? = null,

    @JvmField
    @field:JsonProperty("ID")
    var id: Long = 0,

    @JvmField
    @field:JsonProperty("IsAdult")
    var isAdult: Boolean = false,

    @JvmField
    @field:JsonProperty("Name")
    var name: String? = null,

    @JvmField
    @field:JsonProperty("Title")
    var title: String? = null,

    @JvmField
    @field:JsonProperty("Code")
    var code: String? = null,

    @JvmField
    @field:JsonProperty("IsHidden")
    var isHidden: Boolean = false,

    @JvmField
    @field:JsonProperty("Logo")
    var logo: Image? = null
) : Serializable
