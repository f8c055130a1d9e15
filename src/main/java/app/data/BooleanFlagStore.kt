package app.data

interface BooleanFlagStore {
    fun reset()
    fun isFlagSet(): Boolean
    /**
     * setFlag() takes no value, so only reset() can turn the flag off again.
     */
    fun setFlag()
}
