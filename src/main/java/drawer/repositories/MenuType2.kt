/*
 * Kinds of menu stored on Menu; the Menu extensions test for ONLINE_INCOMPLETE and UNKNOWN.
 */
package drawer.repositories

internal
enum class MenuType2 {
    ONLINE,
    OFFLINE,
    ONLINE_INCOMPLETE,
    UNKNOWN
}
