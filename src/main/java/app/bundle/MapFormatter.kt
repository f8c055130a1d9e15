/*
 * Formats a nullable map as "key: value" pairs, passing null through.
 */
package app.bundle

class MapFormatter {
	companion object {
		fun <K, V> format(map: Map<K, V>?): String? = map?.formatEntries()
	}
}
