/*
 * Reads a nullable QuadezoAttributes through extension functions and turns its raw string lists
 * into flags, URLs, video qualities, typed lists and joined strings. When the attributes or a
 * field is missing, each function returns false, null, an empty value or a default. Per-device
 * flags are lists of device ids with a suffix, checked by isEnabled, which tries FUT device types
 * before the plain device type. Quality entries pair a device id and a quality name around a
 * hyphen and resolve through QuadezoQualityType. Several lookups read the current device id from
 * GvpConfigFacade on each call, and lists become single strings through joinCollection.
 */
@file:JvmName("QuadezoAttributesKt")

package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.type.CatalogType
import com.melvero.mca.gvpclient.model.type.UserType
import app.config2.GvpConfigFacade
import quality.VideoQuality
import app.catalog5.joinCollection
import app.catalog5.listToPlainString

/**
 * Matched as literal text at the end of a URL entry, to pick the generic URL when no
 * device-specific entry exists.
 */
const val ALL = "null"
/**
 * Appended to a device id to form the entry that marks a feature as enabled for that device; any
 * other suffix counts as disabled.
 */
const val ENABLED_SUFFIX = "_1"

/**
 * Each FUT device type is tried in order before deviceType, and the first match wins; a null list
 * gives false. Example: for ["tv_1", "phone_0"], deviceType "tv" gives true and "phone" gives
 * false.
 */
fun List<String>?.isEnabled(deviceType: String, futDeviceTypes: List<String>): Boolean {
    if (this == null) {
        return false
    }
    if (futDeviceTypes.isNotEmpty()) {
        for (futDeviceId in futDeviceTypes) {
            if (this.contains(futDeviceId + ENABLED_SUFFIX)) {
                return true
            }
        }
    }
    if (this.contains(deviceType + ENABLED_SUFFIX)) {
        return true
    }

    return false
}

/**
 * Null attributes or a null caUserTypes give an empty list; otherwise each entry maps through
 * UserType.fromString in order.
 */
fun QuadezoAttributes?.getUserTypes(): List<UserType> {
    return this?.caUserTypes?.map { quadezoUserType -> UserType.fromString(quadezoUserType) }
            ?: listOf()
}

/**
 * The first URL ending with the device id from GvpConfigFacade wins, else the first ending with
 * ALL; either has its "<id>_" text removed by getUrlDevice.
 */
fun QuadezoAttributes?.getExternalCancelationUrl(): String? {
    val quadezoDeviceId = GvpConfigFacade.getQuadezoDeviceId()

    // Primer intento, con url específicas al deviceId deseado
    this?.externalCancelationUrl
            ?.firstOrNull { url -> url.endsWith(quadezoDeviceId) }
            ?.getUrlDevice(quadezoDeviceId)
            ?.run { return this }

    // Segundo intento, con url genéricas
    this?.externalCancelationUrl
            ?.firstOrNull { url -> url.endsWith(ALL) }
            ?.getUrlDevice(ALL)
            ?.run { return this }

    // Si no hay nada, se devuelve null
    return null
}

/**
 * Same two-step lookup as getExternalCancelationUrl, over externalPurchaseUrl.
 */
fun QuadezoAttributes?.getExternalPurchaseUrl(): String? {
    val quadezoDeviceId = GvpConfigFacade.getQuadezoDeviceId()

    // Primer intento, con url específicas al deviceId deseado
    this?.externalPurchaseUrl
            ?.firstOrNull { url -> url.endsWith(quadezoDeviceId) }
            ?.getUrlDevice(quadezoDeviceId)
            ?.run { return this }

    // Segundo intento, con url genéricas
    this?.externalPurchaseUrl
            ?.firstOrNull { url -> url.endsWith(ALL) }
            ?.getUrlDevice(ALL)
            ?.run { return this }

    // Si no hay nada, se devuelve null
    return null
}

/**
 * Removes every occurrence of deviceString followed by an underscore, not only a leading one; a
 * null receiver stays null.
 */
fun String?.getUrlDevice(deviceString: String): String? {
    return this?.replace("${deviceString}_", "")
}

/**
 * True only when the joined cpvrDisable text reads "true", ignoring case, since String.toBoolean
 * accepts nothing else.
 */
fun QuadezoAttributes?.isCPVRDisable(): Boolean {
    return this?.cpvrDisable?.let { joinCollection(it) }?.toBoolean()
            ?: false
}

/**
 * These five flag checks differ only in the list passed to isEnabled; null attributes give a null
 * list and so false.
 */
fun QuadezoAttributes?.isRestartTV(deviceType: String, futDeviceTypes: List<String>): Boolean {
    return this?.devicetypesIsRestartTVEnabled.isEnabled(deviceType, futDeviceTypes)
}

fun QuadezoAttributes?.isStartOver(deviceType: String, futDeviceTypes: List<String>): Boolean {
    return this?.devicetypesIsStartOverEnabled.isEnabled(deviceType, futDeviceTypes)
}

fun QuadezoAttributes?.isPlayback(deviceType: String, futDeviceTypes: List<String>): Boolean {
    return this?.devicetypesIsPlayback.isEnabled(deviceType, futDeviceTypes)
}

fun QuadezoAttributes?.isPVRPlayback(deviceType: String, futDeviceTypes: List<String>): Boolean {
    return this?.devicetypesIsPVRPlayback.isEnabled(deviceType, futDeviceTypes)
}

fun QuadezoAttributes?.isPVRManagable(deviceType: String, futDeviceTypes: List<String>): Boolean {
    return this?.deviceTypesIsPVRManageable.isEnabled(deviceType, futDeviceTypes)
}

/**
 * Picks the first entry containing "<deviceType>_" and returns the text after its last underscore,
 * so entry "tv_x" for "tv" gives "x"; no match gives null.
 */
fun QuadezoAttributes?.getExternalUrl(deviceType: String): String? {
    return this?.externalurls?.find { it.contains(deviceType.plus("_")) }?.let {
        it.substring(it.lastIndexOf("_") + 1)
    }
}

/**
 * Empty string for null attributes, a null list or an empty list; otherwise the joinCollection
 * result.
 */
fun QuadezoAttributes?.getDeviceTypesAsString(): String {
    return if (this?.deviceTypes.isNullOrEmpty()) "" else this?.deviceTypes?.let { joinCollection(it) }
            ?: ""
}

/**
 * Keeps only entries ending in ENABLED_SUFFIX and strips that suffix, so ["tv_1", "phone_0"] joins
 * just "tv"; with no enabled entries the result is an empty string.
 */
fun QuadezoAttributes?.getDeviceTypesIsStartOverEnabledAsString(): String {
    return if (this?.devicetypesIsStartOverEnabled.isNullOrEmpty()) {
        ""
    } else {
        this?.devicetypesIsStartOverEnabled
                ?.filter { it.endsWith(ENABLED_SUFFIX) }
                ?.map { it.replace(ENABLED_SUFFIX, "") }
                ?.takeIf { it.isNotEmpty() }
                ?.let { joinCollection(it) }
                ?: ""
    }
}

/**
 * Same filtering as getDeviceTypesIsStartOverEnabledAsString, over devicetypesIsPlayback.
 */
fun QuadezoAttributes?.getDeviceTypesIsPlaybackAsString(): String {
    return if (this?.devicetypesIsPlayback.isNullOrEmpty()) {
        ""
    } else {
        this?.devicetypesIsPlayback
                ?.filter { it.endsWith(ENABLED_SUFFIX) }
                ?.map { it.replace(ENABLED_SUFFIX, "") }
                ?.takeIf { it.isNotEmpty() }
                ?.let { joinCollection(it) }
                ?: ""
    }
}

fun QuadezoAttributes?.getDescriptorsString(): String {
    return if (this != null) listToPlainString(descriptors) else ""
}

/**
 * Checks whether purchaseAllowed contains the current device id; null attributes or a null field
 * give false.
 */
fun QuadezoAttributes?.isPurchaseInAppAllowed(): Boolean {
    return this?.purchaseAllowed?.contains(GvpConfigFacade.getQuadezoDeviceId())
            ?: false
}
/**
 * Same check as isPurchaseInAppAllowed, against cancelationAllowed.
 */
fun QuadezoAttributes?.isCancelationInAppAllowed(): Boolean {
    return this?.cancelationAllowed?.contains(GvpConfigFacade.getQuadezoDeviceId())
            ?: false
}

/**
 * Uses the first entry containing deviceType and parses the text after its first hyphen. With no
 * hyphen, indexOf gives -1, so substring(0) passes the whole entry. Empty, null or unmatched data
 * gives VideoQuality.UNKNOWN.code.
 */
fun QuadezoAttributes?.getAftdQualities(deviceType: String): Int {
    if (this?.deviceTypesQualities.isNullOrEmpty()) {
        return VideoQuality.UNKNOWN.code
    } else {
        this?.deviceTypesQualities?.forEach { deviceTypesQuality: String ->
            if (deviceTypesQuality.contains(deviceType)) {
                return QuadezoQualityType.fromString(deviceTypesQuality.substring(deviceTypesQuality.indexOf("-") + 1)).intValue
            }
        }
    }
    return VideoQuality.UNKNOWN.code
}

fun QuadezoAttributes?.getCatalogTypes(): List<CatalogType> {
    return this?.catalogType?.map { quadezoCatalogType ->
        QuadezoCatalogType.fromString(quadezoCatalogType).toCatalogType()
    } ?: listOf()
}

fun QuadezoAttributes?.getBackoutAreasAsString(): String {
    return this?.blackoutAreas?.let { joinCollection(it) } ?: ""
}

fun QuadezoAttributes?.getBackoutTargetsAsString(): String {
    return this?.blackoutTarget?.let { joinCollection(it) } ?: ""
}

fun QuadezoAttributes?.getEpgProgramType(): String {
    return this?.programTypes?.let { joinCollection(it) } ?: ""
}

/**
 * Splits each entry on hyphens, keys it by the first part and parses the second part, or the whole
 * entry if there is no hyphen. A repeated device id keeps its last entry, because associate
 * overwrites.
 */
fun QuadezoAttributes?.getMaxQualities(): Map<String, VideoQuality> {
    if (this == null) {
        return hashMapOf()
    } else {
        return this?.deviceTypesQualities?.associate { quality ->
            val qualityParts = quality.split("-")
            val clientDeviceId = qualityParts[0]
            val quadezoQualityType = QuadezoQualityType.fromString(qualityParts.getOrElse(1) { quality }).intValue
            clientDeviceId to VideoQuality.fromCode(quadezoQualityType)
        } ?: emptyMap()
    }
}

/**
 * FUT device types are tried in order, then deviceType; the first entry found wins, and
 * VideoQuality.HD is the fallback when none match.
 */
fun QuadezoAttributes?.getMaxQuality(deviceType: String, futDeviceTypes: List<String>): VideoQuality {
    futDeviceTypes.forEach { futDeviceType ->
        val quality = this.getMaxQuality(futDeviceType)
        if(quality != null) {
            return quality
        }
    }
    return this.getMaxQuality(deviceType) ?: return VideoQuality.HD
}

/**
 * Matches by substring, so the first entry containing deviceType anywhere is used; its quality is
 * the text after the first hyphen.
 */
private fun QuadezoAttributes?.getMaxQuality(deviceType: String): VideoQuality? {
    this?.deviceTypesQualities?.firstOrNull { it.contains(deviceType) }?.let { maxQualitiesString ->
        val quadezoQualityType = QuadezoQualityType.fromString(maxQualitiesString.substring(maxQualitiesString.indexOf("-") + 1)).intValue
        return VideoQuality.fromCode(quadezoQualityType)
    }
    return null
}

/**
 * Matches "True" case-sensitively; null attributes or a null field give false.
 */
fun QuadezoAttributes?.getRequiresPin(): Boolean {
    return this?.requiresPin?.contains("True") ?: false
}
/**
 * Compares only the first caStatus element with the ACTIVE value.
 */
fun QuadezoAttributes?.isStatusActive(): Boolean {
    return this?.caStatus?.get(0) == QuadezoSubscriptionStatusType.ACTIVE.value
}

/**
 * Each entry is parsed with toLong, which throws NumberFormatException for non-numeric text; a
 * null list gives an empty list.
 */
fun QuadezoAttributes?.getIncompatible(): List<Long> {
    return this?.caIncompatible?.map { it.toLong() } ?: listOf()
}
