/*
 * Declares three argument-free hooks for completion, stop and error.
 */
package callbacks

interface Callback {
    fun onComplete();
    fun onStop();
    fun onError();
}
