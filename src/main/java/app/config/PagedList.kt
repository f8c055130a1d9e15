/*
 * Pairs a page of items with its count, offset and limit.
 */
package app.config

class PagedList<T>(list: List<T>, val count: Int, val offset: Int, val limit: Int) {
    val list = list
}
