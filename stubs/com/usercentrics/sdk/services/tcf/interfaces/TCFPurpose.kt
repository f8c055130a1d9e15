// Stand-in for the Usercentrics SDK's TCFPurpose (not served by any registry here).
package com.usercentrics.sdk.services.tcf.interfaces

data class TCFPurpose(
    val id: Int,
    val name: String,
    val consent: Boolean = false,
    val legitimateInterestConsent: Boolean = false,
    val showConsentToggle: Boolean = true,
    val showLegitimateInterestToggle: Boolean = false,
)
