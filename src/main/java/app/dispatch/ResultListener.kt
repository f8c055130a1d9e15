package app.dispatch

/**
 * Receives a dispatched result: onSuccess or onFailure, by the result's kind.
 */
interface ResultListener {
    fun id(): String

    fun onSuccess(value: Any?)

    fun onFailure(value: Any?)
}
