/*
 * Filter visibility, button placement, and whether the screen has applied it.
 */
package app.viewmodel3

data class FilterUiStatus(
    val show: Boolean,
    val type: TabButtonType,
    val isCollected: Boolean = false,
)
