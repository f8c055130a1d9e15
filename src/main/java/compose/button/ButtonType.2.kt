package compose.button

/**
 * Each entry needs a branch in ButtonOB and getButtonColors.
 */
enum class ButtonType {
    PRIMARY,
    SECONDARY,
    BUTTONLINK
}
