/*
 * Renders each entry as "key: value" and joins them with ", ".
 */
package app.bundle

fun <K, V> Map<K, V>.formatEntries(): String =
	entries.map { (k, v) -> "$k: $v" }
		.joinToString(", ")
