package app.user

/**
 * What UserTimestampUseCase found comparing a user timestamp with the one a cache was built with:
 * a newer one (Updated), the same (Unchanged), or no answer (Error).
 */
sealed class TimestampCheckResult {
    data class Updated(val timestamp: Long) : TimestampCheckResult()

    data class Unchanged(val timestamp: Long) : TimestampCheckResult()

    data object Error : TimestampCheckResult()
}
