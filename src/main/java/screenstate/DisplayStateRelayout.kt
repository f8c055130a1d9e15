package screenstate

import ui.display.DisplayState

/**
 * A measured window outside picture-in-picture needs the player laid out again; the small
 * picture-in-picture window keeps the layout it had.
 */
fun DisplayState.requiresRelayout(): Boolean = !pipMode && width > 0 && height > 0
