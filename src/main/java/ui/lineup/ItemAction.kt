/*
 * A closed set of three actions a line-up item can report.
 */
package ui.lineup

sealed class ItemAction {
    data object OnItemClicked : ItemAction()
    data object OnOptionsClicked : ItemAction()
    data object OnDeletedClicked : ItemAction()
}
