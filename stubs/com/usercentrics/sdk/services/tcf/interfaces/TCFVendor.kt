// Stand-in for the Usercentrics SDK's TCFVendor (not served by any registry here).
package com.usercentrics.sdk.services.tcf.interfaces

data class TCFVendor(
    val id: Int,
    val name: String,
    val purposes: List<IdAndName> = emptyList(),
    val legitimateInterestPurposes: List<IdAndName> = emptyList(),
    val specialPurposes: List<IdAndName> = emptyList(),
    val consent: Boolean = false,
    val legitimateInterestConsent: Boolean = false,
    val showConsentToggle: Boolean = true,
    val showLegitimateInterestToggle: Boolean = false,
)
