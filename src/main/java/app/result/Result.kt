package app.result

/**
 * Outcome of an operation that either produced a value ([Success]) or failed with an error
 * ([Failure]). The error type comes first: `Result<GVPClientException, User>`.
 */
sealed class Result<out E, out V> {

    data class Success<out V>(val value: V) : Result<Nothing, V>() {
        val data: V get() = value
    }

    data class Failure<out E>(val value: E) : Result<E, Nothing>() {
        val error: E get() = value
        val exception: E get() = value
        val data: E get() = value
    }

    fun isSuccess(): Boolean = this is Success

    fun isFailure(): Boolean = this is Failure

    inline fun <R> fold(ifSuccess: (V) -> R, ifFailure: (E) -> R): R = when (this) {
        is Success -> ifSuccess(value)
        is Failure -> ifFailure(value)
    }

    inline fun <R> map(transform: (V) -> R): Result<E, R> = when (this) {
        is Success -> Success(transform(value))
        is Failure -> this
    }

    inline fun onSuccess(action: (V) -> Unit): Result<E, V> {
        if (this is Success) action(value)
        return this
    }

    inline fun onFailure(action: (E) -> Unit): Result<E, V> {
        if (this is Failure) action(value)
        return this
    }

    inline fun <R> flatMap(transform: (V) -> Result<@UnsafeVariance E, R>): Result<E, R> = when (this) {
        is Success -> transform(value)
        is Failure -> this
    }

    companion object {
        fun <E, V> success(value: V): Result<E, V> = Success(value)

        fun <E, V> failure(error: E): Result<E, V> = Failure(error)

        fun <E, V> error(error: E): Result<E, V> = Failure(error)

        fun <E, V> right(value: V): Result<E, V> = Success(value)

        fun <E, V> left(error: E): Result<E, V> = Failure(error)

        /** A result that carries [error] where a value was expected: a [Failure]. */
        fun <E, V> successError(error: E): Result<E, V> = Failure(error)

        /** [EitherFactory], as `Result.factory.success(x)`. */
        val factory: EitherFactory get() = EitherFactory
    }

    /** The same factories under the Either names left (error) and right (value). */
    object EitherFactory {
        fun <E, V> success(value: V): Result<E, V> = Success(value)

        fun <E, V> failure(error: E): Result<E, V> = Failure(error)

        fun <E, V> right(value: V): Result<E, V> = Success(value)

        fun <E, V> left(error: E): Result<E, V> = Failure(error)
    }
}

fun <E, V> success(value: V): Result<E, V> = Result.Success(value)

fun <E, V> failure(error: E): Result<E, V> = Result.Failure(error)

fun <V> V.asResult(): Result<Nothing, V> = Result.Success(this)

fun <E> E.asFailure(): Result<E, Nothing> = Result.Failure(this)

fun <E> E.toFailure(): Result<E, Nothing> = Result.Failure(this)

fun <E, V> Result<E, V>.getOrNull(): V? = (this as? Result.Success)?.value

fun <E, V> Result<E, V>.unwrap(): V? = getOrNull()

/** The value, or the error thrown. */
fun <E : Throwable, V> Result<E, V>.getOrThrow(): V = when (this) {
    is Result.Success -> value
    is Result.Failure -> throw value
}
