package com.melvero.mca.go.send2tv.view.interfaces

import com.melvero.mca.go.send2tv.listeners.Send2TVError
import com.melvero.mca.go.utils.rx.subscribe

/**
 * Interface which represents the observer of errors
 */
interface ErrorObserver : CompositeObservableContainer {

    /**
     * Listener which listens the error events
     */
    val send2TVError: Send2TVError

    /**
     * Function to process when an error has appeared
     *
     * @param block function will have as param the error which has appeared
     */
    fun observeError(block: (Throwable) -> Unit) {
        // Errors are forwarded without being kept, unlike play content and state.
        send2TVError.error.subscribe(disposables) { throwable ->
            block.invoke(throwable)
        }
    }
}
