/*
 * Converts the BFF home-zone result into the client's HomeZoneResult, mapping each case to exactly
 * one constant.
 */
package com.melvero.mca.gvpclient.model.type

import com.melvero.mca.gvpclient.model.bff.type.BFFHomeZoneResult

/**
 * The when has no else branch, so a new BFFHomeZoneResult case stops compilation here until it is
 * mapped.
 */
fun BFFHomeZoneResult.toHomeZoneResult() = when (this) {
    BFFHomeZoneResult.AT_HOME -> HomeZoneResult.AT_HOME
    BFFHomeZoneResult.OUT_HOME -> HomeZoneResult.OUT_OF_HOME
    BFFHomeZoneResult.DISABLED -> HomeZoneResult.DISABLED
}
