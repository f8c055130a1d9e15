// Stand-in for the Usercentrics SDK's UsercentricsServiceConsent (not served by any registry
// here): the stored choice for one service template.
package com.usercentrics.sdk

data class UsercentricsServiceConsent(
    val templateId: String,
    val status: Boolean,
)
