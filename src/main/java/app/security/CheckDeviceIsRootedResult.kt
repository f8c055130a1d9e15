package app.security

/**
 * Result of a root check
 * @param isRooted True if the device is rooted
 * @param reason Reason for the result
 */
data class CheckDeviceIsRootedResult(
    val isRooted: Boolean,
    val reason: String
)
