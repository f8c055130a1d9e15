/*
 * Converts integers to launch states by array position, falling back to APP_INIT for negative or
 * too-large values.
 */
package app

enum class LaunchState(val value: Int) {
    APP_INIT(0),
    IN_APP(1);

    companion object {
        fun fromValue(value: Int): LaunchState = try {
            values()[value]
        } catch (e: Exception) {
            APP_INIT
        }
    }
}
