/*
 * Sealed state type whose only case is the Idle object.
 */
package ui.sections

sealed class IdleState {
    object Idle : IdleState()
}
