package app.result

import arrow.core.Either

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

/** An arrow [Either] as the project's [Result]: Left is the failure, Right the success. */
fun <E, V> Either<E, V>.toResult(): Result<E, V> = fold({ Result.Failure(it) }, { Result.Success(it) })

/** The project's [Result] as an arrow [Either]: the failure Left, the success Right. */
fun <E, V> Result<E, V>.toEither(): Either<E, V> = fold({ Either.right(it) }, { Either.left(it) })
