package viewmodel

/**
 * Abstract base class holding extra data that is passed to a ViewModel factory
 * when a ViewModel is created.
 *
 * Individual entries can be read through the [get2] method.
 */
abstract class CreationExtras() {
    /**
     * Each instance starts with its own empty map. The public extras getter returns this same map,
     * not a copy, so writes through it change this instance.
     */
    private val _extras: MutableMap<Key<*>, Any?> = mutableMapOf()

    /**
     * The internal map containing the extras as key-value pairs.
     */
    public val extras: MutableMap<Key<*>, Any?>
        get() = _extras

    /**
     * Retrieves an extra value associated with the given [key].
     *
     * @param key The key identifying the desired extra value.
     * @return The corresponding value, or `null` if not found.
     */
    abstract fun <T> get2(key: Key<T>): T?

    /**
     * Key for a [CreationExtras] entry.
     *
     * @see CreationExtras
     * @see CreationExtras.get2
     */
    interface Key<T>

    /**
     * An empty [CreationExtras] that contains no entries and always returns `null` for [get2].
     */
    object EmptyCreationExtras : CreationExtras() {

        /**
         * Always returns `null` since this is an empty set of extras.
         */
        override fun <T> get2(key: Key<T>): T? = null
    }
}
