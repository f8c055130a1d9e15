/*
 * Declares starting and stopping a watch on player content.
 */
package com.melvero.mca.go.send2tv.utils.player

interface Send2TVPlayerContentObserver {
    fun startObserving()
    fun stopObserving()
}
