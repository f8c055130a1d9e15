// Stand-in for the Usercentrics SDK's UsercentricsLoggerLevel (not served by any registry here).
package com.usercentrics.sdk.models.common

enum class UsercentricsLoggerLevel {
    NONE,
    ERROR,
    WARNING,
    DEBUG,
}
