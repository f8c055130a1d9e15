package app.cache.key

import u4.l_2

/**
 * An interface to generate unique keys for [data].
 */
internal fun interface KeyGenerator<T : Any> {

    /**
     * Return the unique key for the [data].
     */
    fun generateKey(data: T, options: l_2): String?
}
