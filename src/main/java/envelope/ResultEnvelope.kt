package envelope

/**
 * A result as handed to its listener: the listener's id, the value, when it was produced, the
 * count, whether it is fresh and whether the handler was enabled.
 */
data class ResultEnvelope(
    val id: String,
    val value: Any?,
    val timestamp: Long,
    val count: Int,
    val isFresh: Boolean,
    val isEnabled: Boolean,
)
