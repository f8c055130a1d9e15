/*
 * Holds one boolean that is false at first, true after setFlag, and false again after reset.
 */
package app.data

class FlagStoreImpl : BooleanFlagStore {
    private var loaded = false
    override val isFlagSet: Boolean get() = loaded
    override fun setFlag() {
        loaded = true
    }

    override fun reset() {
        loaded = false
    }
}
