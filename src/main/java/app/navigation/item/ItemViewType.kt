/*
 * Integer view types that tell primary, secondary and search rows apart.
 */
package app.navigation.item

enum class ItemViewType(val value: Int) {
    VIEW_TYPE_PRIMARY_ITEM(0),
    VIEW_TYPE_SECONDARY_ITEM(1),
    VIEW_TYPE_SEARCH(2)
}
