/*
 * Holds vararg values by position and returns them with unchecked casts to the caller's type.
 */
package app.tuple

class Tuple4 constructor(vararg parameters: Any?) {
    private val values: Array<out Any?> = parameters

    fun <T> first(): T = get(0)
    fun <T> second(): T = get(1)
    fun <T> third(): T = get(2)
    fun <T> fourth(): T = get(3)
    operator fun <T> component1(): T = first()
    operator fun <T> component2(): T = second()
    operator fun <T> component3(): T = third()
    operator fun <T> component4(): T = fourth()

    /**
     * Missing indices throw, and a wrong type fails only where the value is used.
     */
    operator fun <T> get(index: Int): T  = values[index] as T
}
