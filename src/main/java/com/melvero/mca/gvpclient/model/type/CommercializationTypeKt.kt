package com.melvero.mca.gvpclient.model.type

import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationType
import com.melvero.mca.gvpclient.model.quadezo.toCommercializationTypeValue

/**
 * A string becomes an Quadezo type, then its Int value, then the matching entry.
 */
fun fromQuadezoCommercializationTypeString(quadezoCommercializationTypeStr: String?) =
    CommercializationType.fromInt(QuadezoCommercializationType.fromString(quadezoCommercializationTypeStr).toCommercializationTypeValue())

/**
 * Null receivers are accepted and give false.
 */
fun CommercializationType?.isAVoD() = this == CommercializationType.AVOD

/**
 * L7D is checked as NETWORK_CATCHUP.
 */
fun CommercializationType?.isL7D() = this == CommercializationType.NETWORK_CATCHUP

fun CommercializationType?.isTransparentCatchup() = this == CommercializationType.TRANSPARENT_CATCHUP
