/*
 * Selects the bottom sheet layout: ACTIONS shows extra content, TEXT_ONLY shows only text.
 */
package bottomsheet

enum class BottomSheetType {
    ACTIONS,
    TEXT_ONLY
}
