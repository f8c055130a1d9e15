package app.result

/**
 * Static-style helpers over [Result], for callers that prefer `OutcomeUtils.success(x)` to
 * `Result.success(x)`.
 */
object OutcomeUtils {

    @JvmStatic
    fun <E, V> success(value: V): Result<E, V> = Result.Success(value)

    @JvmStatic
    fun <E, V> failure(error: E): Result<E, V> = Result.Failure(error)

    /** The value of a [Result.Success], null for a failure. */
    @JvmStatic
    fun <E, V> unwrap(result: Result<E, V>): V? = result.getOrNull()

    @JvmStatic
    fun <E, V> valueOrNull(result: Result<E, V>): V? = result.getOrNull()
}
