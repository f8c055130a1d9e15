/*
 * Remembers the last launched content id and marks a 3-second window on the main looper. Starting
 * a new window cancels any pending one first.
 */
package com.melvero.mca.go.send2tv.utils

import android.os.Handler
import android.os.Looper

class ContentLaunchTimer {
    private val handler = Handler(Looper.getMainLooper())
    private val timerDuration = 3000L
    private var timerRunning = false
    private var contentPid: String? = null

    fun startTimer(pid: String?) {
        if (timerRunning) {
            resetTimer()
        }
        this.contentPid = pid
        timerRunning = true
        handler.postDelayed(timerResetRunnable, timerDuration)
    }

    fun resetTimer() {
        contentPid = null
        timerRunning = false
        handler.removeCallbacks(timerResetRunnable)
    }

    /**
     * When the window ends, only the running flag clears. contentPid is kept, so
     * isLaunchingContent stays true until resetTimer or the next start.
     */
    private val timerResetRunnable = Runnable {
        timerRunning = false
    }

    fun isLaunchingContent(pid: String?): Boolean {
        return !contentPid.isNullOrEmpty() && contentPid == pid
    }


    fun isTimerRunning(): Boolean {
        return timerRunning
    }
}
