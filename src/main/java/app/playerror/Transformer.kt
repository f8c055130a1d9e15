/*
 * Declares a one-method conversion from T to R, contravariant in input and covariant in output.
 */
package app.playerror

interface Transformer<in T, out R> {

    fun transform(item: T): R
}
