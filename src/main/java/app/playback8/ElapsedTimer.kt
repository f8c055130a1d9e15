/*
 * Stores one monotonic start time in milliseconds, overwritten by each recordStartTime call.
 */
package app.playback8

object ElapsedTimer {
    var startTime: Long = 0
        private set

    fun recordStartTime() {
        startTime = (System.nanoTime()/1000000)
    }
}
