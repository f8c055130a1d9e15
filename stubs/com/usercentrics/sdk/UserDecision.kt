// Stand-in for the Usercentrics SDK's UserDecision (not served by any registry here): one choice
// to save, for the service with this template id.
package com.usercentrics.sdk

data class UserDecision(
    val serviceId: String,
    val consent: Boolean,
)
