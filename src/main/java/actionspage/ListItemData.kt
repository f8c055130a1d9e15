/*
 * Holds one list row's status, label, check state and click handler.
 */
package actionspage

data class ListItemData(
    val status: ListItemStatus,
    val text: String,
    val checked: Boolean,
    val onClick: () -> Unit,
)
