/*
 * Parses a JSON string into a LineUpPreference list and returns an empty list for null or empty
 * input, or when parsing gives null.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.core.type.TypeReference
import mapping2.JacksonJsonMapper
import java.lang.reflect.Type

fun String?.toLineUpPreferenceList(): List<LineUpPreference> {
    // TypeReference keeps the generic List<LineUpPreference> type so Jackson knows the element
    // type.
    val lineUpPreferencesType: Type = object : TypeReference<List<LineUpPreference>>() {}.type
    return this?.takeIf { it.isNotEmpty() }?.let {
        (JacksonJsonMapper.fromJsonWithType(it, lineUpPreferencesType, true) as List<LineUpPreference>?)
    }?: emptyList()
}
