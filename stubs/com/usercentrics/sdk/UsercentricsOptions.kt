// Stand-in for the Usercentrics SDK's UsercentricsOptions (not served by any registry here).
package com.usercentrics.sdk

import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel

data class UsercentricsOptions(
    var settingsId: String = "",
    var loggerLevel: UsercentricsLoggerLevel = UsercentricsLoggerLevel.NONE,
)
