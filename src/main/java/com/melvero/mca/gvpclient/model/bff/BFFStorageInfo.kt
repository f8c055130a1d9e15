/*
 * Carries storage usage figures from JSON, and any figure may be missing.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Every field is nullable, so an absent JSON key becomes null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFStorageInfo(
    val usedPercentage : Int?, val available: Long?, val percentage: Int?,
    val state: String?, val usedState : String?, val warningThreshold : Int?
)
