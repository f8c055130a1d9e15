package app.settings

import app.catalog5.FriendlyNameSanitizer
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.type.DeviceType

/**
 * deviceType, manufacturer, model and instanceId come from the implementer. The other properties
 * read the key-values store on every access.
 */
interface DeviceInfo {
    val deviceType: DeviceType
    val manufacturer: String
    val model: String
    val instanceId: Int

    val osVersion: String
        get() = GvpConfigFacade.getKeyValuesStore().osInfo.version

    val osName: String
        get() = GvpConfigFacade.getKeyValuesStore().deviceInfo.osName

    val osFamily: String
        get() = GvpConfigFacade.getKeyValuesStore().osInfo.family

    val deviceMajorVersion: Int
        get() = GvpConfigFacade.getKeyValuesStore().osInfo.majorVersion

    val deviceBuild: String
        get() = GvpConfigFacade.getKeyValuesStore().osInfo.build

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
        get() = GvpConfigFacade.getKeyValuesStore().deviceInfo.brand

    val productName: String
        get() = GvpConfigFacade.getKeyValuesStore().deviceInfo.product

    val deviceVariant: String
        get() = GvpConfigFacade.getKeyValuesStore().deviceInfo.variant

    val deviceSerialNumber: String
        get() = GvpConfigFacade.getKeyValuesStore().deviceInfo.serialNumber

    val deviceTypeInfo: DeviceType
        get() = GvpConfigFacade.getKeyValuesStore().deviceInfo.deviceType

    /**
     * Uses the implemented deviceType rather than the store-backed deviceTypeInfo, so the two can
     * differ.
     */
    val deviceTypeValue: String
        get() = deviceType.value.toString()

    val deviceModelCode: String
        get() = GvpConfigFacade.getKeyValuesStore().deviceInfo.modelCode

    val deviceModelName: String
        get() = GvpConfigFacade.getKeyValuesStore().deviceInfo.modelName

    /**
     * Instance ID as text.
     */
    val instanceIdText: String
        get() = instanceId.toString()

    /**
     * Report if app is running on supported device or not.
     */
    val isDeviceSupported: Boolean
        get() = GvpConfigFacade.getKeyValuesStore().deviceInfo.isSupported
}
