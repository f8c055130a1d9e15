/*
 * Picks a recommendation entry-point URL from rapEntryPoint for a device type, falling back to the
 * "default" key.
 */
@file:JvmName("RecommKt")

package com.melvero.mca.gvpclient.model.config

fun Recomm.getContentWiseUrl(deviceTypeStr: String): String? {
    var result: String? = null
    rapEntryPoint?.let {
        if (!it.isEmpty()) {
            it.keys.forEach { key ->
                val url = it[key]
                when {
                    // An exact device type match wins over the "default" entry
                    deviceTypeStr == key -> return url
                    key == "default" -> result = url
                }
            }
        }
    }
    // Null when the map is null or empty, or has neither key.
    return result
}
