/*
 * Defines the shared JSON key names and flattens both profile request bodies into string maps.
 */
package com.melvero.mca.gvpclient.model.bff.requestmodel

internal const val NAME_PARAM = "name"
internal const val PROFILE_IMAGE_PID_PARAM = "profileImagePid"
internal const val IS_BLOCKED_PARAM = "isBlocked"
internal const val AGE_RATING_PARAM = "ageRating"

internal fun BFFProfileRequestBody.toHashMap(): HashMap<String, String> {
    val map = HashMap<String, String>()
    map[NAME_PARAM] = name
    // A null image identifier leaves its key out of the map entirely.
    profileImagePid?.let { map[PROFILE_IMAGE_PID_PARAM] = it }
    return map
}

internal fun BFFProfileWithParamsRequestBody.toHashMap(): HashMap<String, String> {
    val map = HashMap<String, String>()
    // Only non-null fields appear, so true and 18 give "true" and "18", while two nulls give an
    // empty map.
    isBlocked?.let { map[IS_BLOCKED_PARAM] = it.toString() }
    ageRating?.let { map[AGE_RATING_PARAM] = it.toString() }
    return map
}
