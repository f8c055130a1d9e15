/*
 * Suspending callable contract reporting whether the device counts as rooted, plus a reason
 * string.
 */
package app.security

interface CheckDeviceIsRooted {
    suspend operator fun invoke(): CheckDeviceIsRootedResult
}
