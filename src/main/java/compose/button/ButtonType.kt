package compose.button

/**
 * Visual kind of a button; the ButtonRow samples put PRIMARY first, then SECONDARY.
 * Each entry needs a branch in ButtonOB and getButtonColors.
 */
enum class ButtonType {
    PRIMARY,
    SECONDARY,
    TERTIARY,
    RENT,
    SUBSCRIPTION,
    LOGIN,
    BUTTONLINK
}
