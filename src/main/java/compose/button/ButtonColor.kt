/*
 * Selects the link text colour ButtonLink applies: a white or a blue theme token.
 */
package compose.button

enum class ButtonColor {
    WHITE,
    BLUE,
}
