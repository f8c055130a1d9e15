/*
 * Parses the "sdk,version" strings of SdkAndVersion into an Int SDK level and a Version. Each read
 * calls GvpConfigFacade.isHuaweiDevice() to choose between the Huawei and standard fields.
 */
@file:JvmName("SdkAndVersionKt")

package com.melvero.mca.gvpclient.model.config

import android.text.TextUtils

import app.config2.GvpConfigFacade

import com.melvero.mca.gvpclient.model.Version

private const val SEPARATOR = ","

/**
 * Removes every bracket, then trims leading and trailing characters up to space, so "[14]" becomes
 * "14".
 */
private fun SdkAndVersion.removeBrackets(data: String): String = data
        .replace("[", "")
        .replace("]", "").trim { it <= ' ' }

private fun SdkAndVersion.getAppVersion(data: String?): String? {
    data?.let {
        if (!TextUtils.isEmpty(it) && it.contains(SEPARATOR)) {
            return removeBrackets(data.substring(data.indexOf(SEPARATOR) + 1))
        }
    }
    return null
}

private fun SdkAndVersion.getSdkVersion(data: String?): Int {
    // Stays -1 for null, comma-less or non-numeric input, because parse errors are swallowed.
    var result = -1
    data?.let {
        if (!TextUtils.isEmpty(it) && it.contains(SEPARATOR)) {
            try {
                result = Integer.valueOf(removeBrackets(data.substring(0, data.indexOf(SEPARATOR))))
            } catch (e: Exception) {
            }
        }
    }
    return result
}

private fun SdkAndVersion.getAndroidMin(): String? {
    return if (GvpConfigFacade.isHuaweiDevice()) androidMinHuawei else androidMinApp
}

private fun SdkAndVersion.getAndroidMkt(): String? {
    return if (GvpConfigFacade.isHuaweiDevice()) androidMktHuawei else androidMktApp
}

val SdkAndVersion.minAndroidVersion: Int get() {
    return getSdkVersion(getAndroidMin())
}

val SdkAndVersion.mktAndroidVersion: Int get() {
    return getSdkVersion(getAndroidMkt())
}

val SdkAndVersion.minAppVersion: Version get() {
    return Version(getAppVersion(getAndroidMin()))
}

val SdkAndVersion.mktAppVersion: Version get() {
    return Version(getAppVersion(getAndroidMkt()))
}
