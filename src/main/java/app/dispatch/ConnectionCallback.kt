/*
 * Deferred delivery of a Result to a ResultListener, created through a shared default factory.
 */
package app.dispatch

import results.Result

interface ConnectionCallback {

    fun dispatch()

    interface Factory {

        companion object {
            @JvmField
            val FACTORY: Factory = ResultDispatcher.Factory()
        }

        fun create(target: ResultListener, result: Result): ConnectionCallback
    }
}
