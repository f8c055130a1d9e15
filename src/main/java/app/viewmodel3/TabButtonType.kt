/*
 * Where the filter button is shown: footer bar or fab.
 */
package app.viewmodel3

enum class TabButtonType {
    FOOTER,
    FAB,
}
