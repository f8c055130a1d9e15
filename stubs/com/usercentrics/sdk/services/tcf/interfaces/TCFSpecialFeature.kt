// Stand-in for the Usercentrics SDK's TCFSpecialFeature (not served by any registry here).
package com.usercentrics.sdk.services.tcf.interfaces

data class TCFSpecialFeature(
    val id: Int,
    val name: String,
)
