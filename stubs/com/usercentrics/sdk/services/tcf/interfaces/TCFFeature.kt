// Stand-in for the Usercentrics SDK's TCFFeature (not served by any registry here).
package com.usercentrics.sdk.services.tcf.interfaces

data class TCFFeature(
    val id: Int,
    val name: String,
)
