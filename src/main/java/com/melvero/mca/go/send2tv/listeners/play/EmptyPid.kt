/*
 * Singleton no-argument callable whose every invocation returns the same empty String.
 */
package com.melvero.mca.go.send2tv.listeners.play

internal object EmptyPid : () -> String {
    override fun invoke(): String = ""
}
