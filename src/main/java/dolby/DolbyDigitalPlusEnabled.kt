package dolby

/**
 * Use case to get if Dolby Digital Plus has been enabled by user
 */
class DolbyDigitalPlusEnabled(
    private val isDolbyDigitalPlusEnabled: () -> Boolean
) {

    fun isEnabled(): Boolean = isDolbyDigitalPlusEnabled()
}
