// Stand-in for the Usercentrics SDK's AdTechProvider (not served by any registry here).
package com.usercentrics.sdk

data class AdTechProvider(
    val id: Int,
    val name: String,
    val consent: Boolean,
)
