/*
 * Describes one device as nine read-only values: identifiers, maker and model strings, two free
 * info strings and a build flag. Equality, hashing and the text form all cover the same nine
 * properties, so instances behave as values and can serve as hash map keys or set members.
 */
package app.config

import com.melvero.mca.gvpclient.model.type.DeviceType

class DeviceConfiguration(val deviceId: kotlin.String, val deviceType: DeviceType, val deviceManufacturer: kotlin.String, val deviceBrand:kotlin.String, val deviceModel: kotlin.String, val deviceModelYoubora: kotlin.String, val info1: kotlin.String, val info2: kotlin.String, val isHuaweiBuild: kotlin.Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceConfiguration) return false

        // Fields are compared in declaration order, and the first mismatch returns false; strings
        // compare by content, not identity.
        if (deviceId != other.deviceId) return false
        if (deviceType != other.deviceType) return false
        if (deviceManufacturer != other.deviceManufacturer) return false
        if (deviceBrand != other.deviceBrand) return false
        if (deviceModel != other.deviceModel) return false
        if (deviceModelYoubora != other.deviceModelYoubora) return false
        if (info1 != other.info1) return false
        if (info2 != other.info2) return false

        if (isHuaweiBuild != other.isHuaweiBuild) return false

        return true
    }

    override fun hashCode(): Int {
        // Each property's hash is folded into the running total times 31, in the same order as
        // equals, so equal instances give equal hashes; Int overflow wraps silently.
        var result = deviceId.hashCode()
        result = 31 * result + deviceType.hashCode()
        result = 31 * result + deviceManufacturer.hashCode()
        result = 31 * result + deviceBrand.hashCode()
        result = 31 * result + deviceModel.hashCode()
        result = 31 * result + deviceModelYoubora.hashCode()
        result = 31 * result + info1.hashCode()
        result = 31 * result + info2.hashCode()
        result = 31 * result + isHuaweiBuild.hashCode()
        return result
    }

    override fun toString(): kotlin.String {
        return "GVPDeviceConfiguration(deviceId=$deviceId, deviceType=$deviceType, deviceManufacturer=$deviceManufacturer, deviceBrand=$deviceBrand, deviceModel=$deviceModel, deviceModelYoubora=$deviceModelYoubora, info1=$info1, info2=$info2, isHuaweiBuild=$isHuaweiBuild)"
    }
}
