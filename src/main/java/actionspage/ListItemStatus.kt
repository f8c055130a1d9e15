/*
 * Gives the two row states, where DISABLE only dims the row's text colour in ListItem.
 */
package actionspage

enum class ListItemStatus {
    ACTIVE,
    DISABLE
}
