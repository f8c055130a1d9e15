/*
 * Success-only callback; because it is a fun interface, it accepts a lambda.
 */
package app.config

fun interface SingleCallback<T> {
    fun onSuccess(result: T)
}
