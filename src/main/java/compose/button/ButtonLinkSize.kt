/*
 * Picks which text style ButtonLink uses: body medium or body large.
 */
package compose.button

enum class ButtonLinkSize {
    MEDIUM,
    LARGE,
}
