package app.user

/**
 * A value the user repository has (Success), or has not (Failure), e.g. the user timestamps.
 */
sealed class RepositoryResult<out T> {
    class Success<out T>(val value: T) : RepositoryResult<T>()

    class Failure<out T> : RepositoryResult<T>()
}
