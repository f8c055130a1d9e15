/*
 * One-off screen actions; the only case is the singleton Dismiss.
 */
package app.screen

sealed class SingleAction {
    object Dismiss: SingleAction()
}
