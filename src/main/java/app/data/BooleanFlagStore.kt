/*
 * Declares a single boolean flag that callers can read, set and reset.
 */
package app.data

interface BooleanFlagStore {
    fun reset()
    val isFlagSet: Boolean
    fun setFlag()
}
