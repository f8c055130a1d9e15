package results

/**
 * Where a result came from, stamped with the time it was produced.
 */
class Origin(private val timestamp: Long = System.currentTimeMillis()) {
    fun timestamp(): Long = timestamp
}
