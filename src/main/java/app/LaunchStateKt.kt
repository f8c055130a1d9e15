/*
 * Lets an Int convert itself to a launch state, so 1.LaunchState() gives IN_APP.
 */
package app

fun Int.LaunchState(): LaunchState {
    return LaunchState.fromValue(this)
}
