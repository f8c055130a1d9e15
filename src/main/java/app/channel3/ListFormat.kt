package app.channel3

/**
 * Returns the list's string form without square brackets or spaces.
 */
internal fun <E> List<E>?.toCompactString() = this.toString().replace("[", "").replace("]", "").replace(" ", "")
