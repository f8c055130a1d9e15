package dolby

/**
 * Use case to get the status of DolbyAtmos enabled by user and supported by device
 */
class DolbyAtmosAvailability(
    private val isDolbyAtmosEnabledUseCase: DolbyDigitalPlusEnabled,
    private val isDolbyAtmosSupportedByDeviceUseCase: DolbyAtmosSupportedByDevice
) {

    fun isAvailable(): Boolean =
        isDolbyAtmosEnabledUseCase.isEnabled() && isDolbyAtmosSupportedByDeviceUseCase.isAtmosSupported()
}
