package app.catalog5

import com.melvero.mca.gvpclient.model.param.KeyValuesComponent
import com.melvero.mca.gvpclient.model.type.DeviceType

private val defaultComponents = arrayOf(
    KeyValuesComponent.GLOBAL,
    KeyValuesComponent.GVPPLAYER,
    KeyValuesComponent.GVPNOTIFICATIONS
)

/**
 * Computes the [KeyValuesComponent] array for the given device type: the default components
 * followed by the component specific to the device.
 */
internal fun componentsFor(deviceType: DeviceType): Array<KeyValuesComponent> {
    // Unlisted device types fall back to the tablet component. For example, MOBILE_PHONE_ANDROID
    // gives GLOBAL, GVPPLAYER, GVPNOTIFICATIONS, SPHANDROID.
    val deviceSpecificComponent = when (deviceType) {
        DeviceType.STB, DeviceType.TV -> KeyValuesComponent.ANDROIDTV
        DeviceType.FIRETV -> KeyValuesComponent.FIRETV
        DeviceType.MOBILE_PHONE_ANDROID -> KeyValuesComponent.SPHANDROID
        DeviceType.MOBILE_TABLET_ANDROID -> KeyValuesComponent.TABANDROID
        else -> KeyValuesComponent.TABANDROID
    }
    // Array plus builds a new array, so the shared defaultComponents is never modified.
    return defaultComponents + deviceSpecificComponent
}
