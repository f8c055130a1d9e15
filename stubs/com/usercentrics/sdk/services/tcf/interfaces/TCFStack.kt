// Stand-in for the Usercentrics SDK's TCFStack (not served by any registry here).
package com.usercentrics.sdk.services.tcf.interfaces

data class TCFStack(
    val id: Int,
    val name: String,
)
