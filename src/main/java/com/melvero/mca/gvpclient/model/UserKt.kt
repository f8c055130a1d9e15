/*
 * Adds user helpers: the PIN checks match pinStatus entries by PinType value and give false for a
 * null type or no match, and saveValidInfo stores the external id in the ConfigSession that Koin
 * provides.
 */
@file:JvmName("UserKt")

package com.melvero.mca.gvpclient.model

import app.config2.ConfigSession
import org.koin.java.KoinJavaComponent.getKoin
import app.util.md5Hex
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.model.type.UserType

const val CHANNEL_MAP_FILTER_UNDEFINED = ""
const val CHANNEL_MAP_ID_UNDEFINED = 0L

/**
 * Get the externalUserId, or a value derived from the userId as a fallback if the externalUserId is not set
 */
fun User.getExternalIdWithFallback() = extId ?: id.toString().md5Hex()

fun User.getUserType() = UserType.fromInt(type)

fun User.isEnabled(pinType: PinType?): Boolean = if (pinType == null) false else pinStatus.find { (type, _) -> type == pinType.value }?.isEnabled == true

fun User.isFirstUse(pinType: PinType?): Boolean = if (pinType == null) false else pinStatus.find { (type, _, _) -> type == pinType.value }?.firstUse == true

private fun User.saveExternalUserId() {
	// getOrNull skips the save when Koin has no ConfigSession registered.
	getKoin().getOrNull<ConfigSession>()?.setExternalUserId(getExternalIdWithFallback())
}

/**
 * apply returns this same User, so calls can chain.
 */
fun User.saveValidInfo() = apply {
	saveExternalUserId()
}
