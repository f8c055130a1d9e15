package app.catalog5

import app.config2.GvpConfigFacade

/**
 * Returns the value stored under the current configuration key, falling back to the "default"
 * entry and then to [defaultValue].
 */
fun <T> HashMap<String, T>?.getWithDefault(defaultValue: T): T {
    // A null map, a missing key or a null value under a key all fall through to the next choice.
    return this?.get(GvpConfigFacade.currentKey())
        ?: this?.get("default")
        ?: defaultValue
}

/**
 * The per-device lookups as their callers write them, `MapDefaults.getWithDefault(map, default)`:
 * the value under the current key, else under "default", else [defaultValue]. A plain value
 * stands for itself.
 */
object MapDefaults {
    @Suppress("UNCHECKED_CAST")
    private fun <T> lookup(value: Any?, defaultValue: T): T = when (value) {
        is Map<*, *> -> (value[GvpConfigFacade.currentKey()] ?: value["default"]) as T? ?: defaultValue
        else -> value as T? ?: defaultValue
    }

    fun <T> getWithDefault(value: Any?, defaultValue: T): T = lookup(value, defaultValue)

    fun <T> withDefault(value: Any?, defaultValue: T): T = lookup(value, defaultValue)

    fun <T> resolve(value: Any?, defaultValue: T): T = lookup(value, defaultValue)
}
