// Stand-in for the Usercentrics SDK's UsercentricsReadyStatus (not served by any registry here).
package com.usercentrics.sdk

data class UsercentricsReadyStatus(
    val shouldCollectConsent: Boolean,
    val consents: List<UsercentricsServiceConsent>,
)
