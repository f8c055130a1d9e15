package com.melvero.mca.gvpclient.model.config

import app.security.ContextHolder
import app.di2.GvpSettingsModule
import com.melvero.mca.gvpclient.model.type.DeviceType
import org.koin.core.Koin
import org.koin.core.qualifier.Qualifier
import kotlin.Function0

fun KeyValues.compact(): KeyValues {
    // Leave only the configuration for this device type.
    val di: Koin = ContextHolder.getInstance()
    val qualifier: Qualifier = GvpSettingsModule.deviceTypeQualifier
    val deviceType = (di
        .get<Any>(Function0::class, qualifier, null) as Function0<DeviceType>).invoke()
    // STB and TV share the AndroidTV entry, and any other device type falls back to the tablet
    // entry.
    this.androidKeyValues = when (deviceType) {
        DeviceType.STB, DeviceType.TV -> stbAndroid
        DeviceType.MOBILE_PHONE_ANDROID -> sphAndroid
        DeviceType.MOBILE_TABLET_ANDROID -> tabAndroid
        DeviceType.FIRETV -> fireTv
        else -> tabAndroid
    }
    // Return the same instance.
    return this
}

/**
 * fireTv alone does not satisfy the device check. androidKeyValues must also be set, so call
 * compact() first.
 */
fun KeyValues.isValid(): Boolean {
    // Validate that at least one device specific key values was returned.
    // And that the global key values were also returned.
    return (global != null) && (gvpPlayer != null) && (tabAndroid != null || sphAndroid != null || stbAndroid != null) && (this.androidKeyValues != null)
}
