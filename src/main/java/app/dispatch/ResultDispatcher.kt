/*
 * Delivers a Result's raw value to a ResultListener, choosing onSuccess or onFailure by the
 * result's subtype. Its Factory is the shared default, and every Factory instance equals every
 * other and shares one hash.
 */
package app.dispatch

import results.Failure
import results.Result
import results.Success

class ResultDispatcher(
    private val target: ResultListener,
    private val result: Result,
) : ConnectionCallback {

    class Factory : ConnectionCallback.Factory {
        override fun create(target: ResultListener, result: Result): ConnectionCallback =
            ResultDispatcher(target, result)

        override fun equals(other: Any?): Boolean {
            return other is Factory
        }

        override fun hashCode(): Int {
            return Factory::class.java.hashCode()
        }
    }

    override fun dispatch() {
        // A result that is neither Success nor Failure reaches neither listener method.
        when (result) {
            is Success -> target.onSuccess(result.value())
            is Failure -> target.onFailure(result.value())
        }
    }

}
