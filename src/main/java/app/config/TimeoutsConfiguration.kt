/*
 * Holds connect, write and read timeouts plus a retry count as read-only integers, with value
 * equality, hashing and a text form over all four.
 */
package app.config

class TimeoutsConfiguration(val connectTimeout: kotlin.Int, val writeTimeout: kotlin.Int, val readTimeout: kotlin.Int, val retryCount: kotlin.Int) {

    /** The timeouts in seconds, as the HTTP client builder reads them. */
    fun connect(): Int = connectTimeout
    /**
     * Like connect(), these return the stored values unchanged; retryCount has no such accessor
     * and is read as the property.
     */
    fun read(): Int = readTimeout
    fun write(): Int = writeTimeout

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeoutsConfiguration) return false

        if (connectTimeout != other.connectTimeout) return false
        if (writeTimeout != other.writeTimeout) return false
        if (readTimeout != other.readTimeout) return false
        if (retryCount != other.retryCount) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, connect 10, write 20, read 30 and retry 2 give running totals of 10, 330
        // and 10260, and a final hash of 318062.
        var result = connectTimeout.hashCode()
        result = 31 * result + writeTimeout.hashCode()
        result = 31 * result + readTimeout.hashCode()
        result = 31 * result + retryCount.hashCode()
        return result
    }

    override fun toString(): kotlin.String {
        return "TimeoutsConfiguration(connectTimeout=$connectTimeout, writeTimeout=$writeTimeout, readTimeout=$readTimeout, retryCount=$retryCount)"
    }
}
