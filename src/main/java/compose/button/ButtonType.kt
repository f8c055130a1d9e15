package compose.button

/**
 * Visual kind of a button; the ButtonRow samples put PRIMARY first, then SECONDARY.
 */
enum class ButtonType {
    PRIMARY,
    SECONDARY,
    TERTIARY,
    RENT,
    SUBSCRIPTION,
    LOGIN
}
