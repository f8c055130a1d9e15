package com.melvero.mca.go.common.widgets.layouts

/**
 * This specifies the type of menu action associated with a cell item
 */
enum class ItemMenuAction {
    /**
     * These entries are ordered, so reordering them changes their ordinal values.
     */
    OPTIONS, // A menu with actions associated to the content item
    DELETE, // Action to remove the item
    NOTHING, // Nothing is defined, for cases where the item has no menu actions
}
