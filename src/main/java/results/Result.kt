package results

/**
 * One delivered result: its value and the origin it came from.
 */
abstract class Result(private val value: Any?, private val origin: Origin) {
    fun value(): Any? = value

    fun origin(): Origin = origin
}
