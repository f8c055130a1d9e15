// Stand-in for the Usercentrics SDK's TCF IdAndName (not served by any registry here).
package com.usercentrics.sdk.services.tcf.interfaces

data class IdAndName(
    val id: Int,
    val name: String,
)
