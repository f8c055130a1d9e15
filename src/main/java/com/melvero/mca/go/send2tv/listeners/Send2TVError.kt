/*
 * Declares a stream of Throwable errors for listeners to observe.
 */
package com.melvero.mca.go.send2tv.listeners

import io.reactivex.Observable

interface Send2TVError {
    val error: Observable<Throwable>
}
