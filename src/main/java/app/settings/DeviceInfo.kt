package app.settings

import app.catalog5.FriendlyNameSanitizer
import android.os.Build
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.isValid
import deviceinfo.BuildInfo
import com.melvero.mca.gvpclient.model.type.DeviceType

/**
 * deviceType, manufacturer, model and instanceId come from the implementer. The other properties
 * read the system build, the device configuration or the key values on every access.
 */
interface DeviceInfo {
    val deviceType: DeviceType
    val manufacturer: String
    val model: String
    val instanceId: Int

    val osVersion: String
        get() = Build.VERSION.RELEASE

    val osName: String
        get() = BuildInfo.androidVersion

    val osFamily: String
        get() = "Android"

    val deviceMajorVersion: Int
        get() = Build.VERSION.RELEASE.substringBefore('.').toIntOrNull() ?: 0

    val deviceBuild: String
        get() = Build.DISPLAY

    /**
     * Returns device name to display on UI
     */
    val deviceDisplayName: String
        get() {
            // Examples: manufacturer "Acme" with model "X1" gives "Acme X1", and model "Acme X1"
            // stays as is. The match is case-sensitive, and an empty manufacturer always keeps the
            // model alone.
            val deviceName = if (!model.contains(manufacturer)) {
                "$manufacturer $model"
            } else {
                model
            }
            return FriendlyNameSanitizer.sanitizeFriendlyName(deviceName)
        }

    /**
     * Device brand and product.
     */
    val brandName: String
        get() = GvpConfigFacade.configuration.deviceConfiguration.deviceBrand

    val productName: String
        get() = Build.PRODUCT

    val deviceVariant: String
        get() = Build.DEVICE

    val deviceSerialNumber: String
        get() = GvpConfigFacade.configuration.deviceConfiguration.deviceId

    val deviceTypeInfo: DeviceType
        get() = GvpConfigFacade.configuration.deviceConfiguration.deviceType

    /**
     * Uses the implemented deviceType rather than the store-backed deviceTypeInfo, so the two can
     * differ.
     */
    val deviceTypeValue: String
        get() = deviceType.value.toString()

    val deviceModelCode: String
        get() = Build.MODEL

    val deviceModelName: String
        get() = GvpConfigFacade.configuration.deviceConfiguration.deviceModel

    /**
     * Instance ID as text.
     */
    val instanceIdText: String
        get() = instanceId.toString()

    /**
     * Report if app is running on supported device or not.
     */
    val isDeviceSupported: Boolean
        get() = GvpConfigFacade.keyValues?.isValid() ?: false
}
