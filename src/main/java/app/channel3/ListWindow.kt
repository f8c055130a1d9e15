/*
 * Reads list items by index, including a window of neighbours that wraps around both ends.
 */
package app.channel3

fun <T> List<T>.getOrNullAt(index: Int): T? = getOrNull(index)

fun <T> List<T>.getNeighbors(currentIndex: Int, range: Int): List<T> {
    val result = mutableSetOf<T>()

    // Indices past either end wrap once, e.g. size 5, index 4, range 2 gives items 0, 1, then 2,
    // 3; equal elements appear once because they are gathered in a set.
    for (i in (currentIndex + 1)..(currentIndex + range)) {
        val index = if (i < 0 || i >= size) i - size else i
        if (index in indices) result.add(this[index])
    }

    for (i in (currentIndex - range) until currentIndex) {
        val index = if (i < 0 || i >= size) i + size else i
        if (index in indices) result.add(this[index])
    }

    return result.toList()
}
