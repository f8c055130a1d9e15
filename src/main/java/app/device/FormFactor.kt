package app.device

/**
 * Represents the identified device form-factor. It is mapped to a device type via [toDeviceType].
 */
enum class FormFactor {
    /**
     * Any value added here also needs a branch in toDeviceType, whose when has no else.
     */
    PHONE, TABLET, FOLDABLE;
}
