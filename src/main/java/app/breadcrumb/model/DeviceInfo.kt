package app.breadcrumb.model

import com.melvero.mca.gvpclient.model.type.DeviceType

/**
 * Device facts used to build configuration; ConfigFactory.createDeviceInfo copies six of them into
 * DeviceConfiguration.
 */
interface DeviceInfo {
    val deviceId : String
    val manufacturer : String
    val brand : String
    val model : String
    val isTablet : Boolean
    val buildFingerprint : String
    val deviceType : DeviceType
    val version : String
    val sdkVersion : Int
}
