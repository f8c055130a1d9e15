// Stand-in for the Usercentrics SDK's TCFData (not served by any registry here): the TCF
// purposes, features, stacks and vendors shown to the user, and the TC string.
package com.usercentrics.sdk.services.tcf.interfaces

data class TCFData(
    val features: List<TCFFeature> = emptyList(),
    val purposes: List<TCFPurpose> = emptyList(),
    val specialFeatures: List<TCFSpecialFeature> = emptyList(),
    val specialPurposes: List<TCFSpecialPurpose> = emptyList(),
    val stacks: List<TCFStack> = emptyList(),
    val vendors: List<TCFVendor> = emptyList(),
    val tcString: String = "",
)
