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
