/*
 * Turns each launch failure into one tagged log line on the given STB.
 */
package com.melvero.mca.go.send2tv.listeners.play

/** Logs failures of launchSend2TV. */
internal class SendLaunchFailureLogger(
    private val stb: Send2TVPlayImplSTB
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        // A null exception message appears as the text "null".
        stb.log("[${Send2TVPlayImplSTB.TAG}.launchSend2TV.onFail] ${e.message}")
    }
}
