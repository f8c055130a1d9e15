/*
 * Merges params into this map: repeated triggeredEvents values are appended after ", ", and other
 * keys are overwritten.
 */
package app.bundle

operator fun MutableMap<String, String>.plus(newParams: Map<String, String>) =
	newParams.forEach { (k, v) ->
		when (k) {
			"triggeredEvents" ->
				when {
					k in this -> this[k] = "${this[k]}, $v"
					else -> this[k] = v
				}
			else -> this[k] = v
		}
	}
