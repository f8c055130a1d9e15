/*
 * Pairs a TCF special feature with its checked state for the UI.
 */
package usercentrics.ui

import com.usercentrics.sdk.services.tcf.interfaces.TCFSpecialFeature

data class SpecialFeatureProps(
    val checked: Boolean,
    val specialFeature: TCFSpecialFeature
)
