/*
 * A successful Result that also records whether it came from cache.
 */
package results

class Success(value: Any?, origin: Origin, private val cached: Boolean = false) : Result(value, origin) {
    fun isCached(): Boolean = cached
}
