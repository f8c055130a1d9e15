/*
 * Maps an item of type T to a numeric id and a position.
 */
package app.download

interface ItemKeys<T> {
    fun getId(item: T): Long
    fun getPosition(item: T): Int
}
