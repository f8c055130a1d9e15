/*
 * Translates each Quadezo commercialization type into the integer value of the
 * CommercializationType with the same name.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.type.CommercializationType

fun QuadezoCommercializationType.toCommercializationTypeValue(): Int {
    // The when has no else branch and must cover every entry, so adding a
    // QuadezoCommercializationType entry fails to compile until a mapping is added here.
    return when (this) {
        QuadezoCommercializationType.CATCHUP -> CommercializationType.CATCHUP.value
        QuadezoCommercializationType.EXTERNAL_CATCHUP -> CommercializationType.EXTERNAL_CATCHUP.value
        QuadezoCommercializationType.SVOD -> CommercializationType.SVOD.value
        QuadezoCommercializationType.TVOD -> CommercializationType.TVOD.value
        QuadezoCommercializationType.FREEVOD -> CommercializationType.FREEVOD.value
        QuadezoCommercializationType.TRANSPARENT_CATCHUP -> CommercializationType.TRANSPARENT_CATCHUP.value
        QuadezoCommercializationType.NETWORK_CATCHUP -> CommercializationType.NETWORK_CATCHUP.value
        QuadezoCommercializationType.AVOD -> CommercializationType.AVOD.value
        QuadezoCommercializationType.UNKNOWN -> CommercializationType.UNKNOWN.value
    }
}
