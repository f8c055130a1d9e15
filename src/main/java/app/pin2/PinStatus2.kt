/*
 * States of PIN entry, where only the entered state carries the typed PIN text.
 */
package app.pin2

sealed class PinStatus2 {
    object PinUnset : PinStatus2()

    object PinLocked : PinStatus2()

    object PinCleared : PinStatus2()

    class PinEntered(val pin: String) : PinStatus2()
}
