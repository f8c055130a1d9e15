/*
 * Wraps one protection flag, sent as JSON or as a single-entry map whose value is "true" or
 * "false".
 */
package com.melvero.mca.gvpclient.model.bff.requestmodel

import com.fasterxml.jackson.annotation.JsonProperty

data class BFFProtectRecordingRequestBody(@JsonProperty(IS_PROTECTED_PARAM) val isProtected: Boolean) {

    fun toHashMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map[IS_PROTECTED_PARAM] = isProtected.toString()
        return map
    }

    companion object {
        const val IS_PROTECTED_PARAM = "isProtected"
    }
}
