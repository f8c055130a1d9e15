/*
 * Named Koin keys that tell apart the override and device DRM-support providers.
 */
package app.di4

import org.koin.core.qualifier.named

object DeviceDrmQualifiers {
    val overrideDeviceDrmSupportQualifier = named("NAMED_OVERRIDE_DEVICE_DRM_SUPPORT_DATA_SOURCE")
    val deviceDrmSupportQualifier = named("NAMED_DEVICE_DRM_SUPPORT_DATA_SOURCE")
}
