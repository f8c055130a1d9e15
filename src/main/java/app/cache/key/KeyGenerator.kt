package app.cache.key

import coil.request.Options

/**
 * An interface to generate unique keys for [data].
 */
internal fun interface KeyGenerator<T : Any> {

    /**
     * Return the unique key for the [data].
     */
    fun generateKey(data: T, options: Options): String?
}
