package dolby

/**
 * Use case to get the status of Dolby Digital Plus enabled by user and supported by device
 */
class DolbyDigitalPlusAvailability(
    private val isDolbyDigitalPlusEnabledUseCase: DolbyDigitalPlusEnabled,
    private val isDolbyDigitalPlusSupportedByDeviceUseCase: DolbyDigitalPlusSupportedByDevice
) {

    fun isAvailable(): Boolean =
        isDolbyDigitalPlusEnabledUseCase.isEnabled() && isDolbyDigitalPlusSupportedByDeviceUseCase.isDigitalPlusSupported()
}
