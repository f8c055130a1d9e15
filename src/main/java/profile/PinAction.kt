/*
 * Events from PIN entry; only Entered carries data, the typed pin.
 */
package profile

sealed class PinAction {
    object Cancel : PinAction()
    class Entered(val pin: String) : PinAction()
    object Submit : PinAction()
    object Reset : PinAction()
    object Idle : PinAction()
}
