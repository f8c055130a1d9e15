package deviceinfo

/**
 * Gives the device info JSON that the country secrets are read from.
 */
interface InfoProvider {
    fun getInfoJson(): String
}
