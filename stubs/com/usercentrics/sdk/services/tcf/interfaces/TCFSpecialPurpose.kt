// Stand-in for the Usercentrics SDK's TCFSpecialPurpose (not served by any registry here).
package com.usercentrics.sdk.services.tcf.interfaces

data class TCFSpecialPurpose(
    val id: Int,
    val name: String,
)
