/*
 * Wraps one action value for a recording request, which Jackson serializes or toHashMap flattens
 * into a map.
 */
package com.melvero.mca.gvpclient.model.bff.requestmodel

import com.fasterxml.jackson.annotation.JsonProperty

data class BFFCancelDeleteRecordingRequestBody(@JsonProperty(ACTION_PARAM) val action: String) {
    /**
     * The map always holds exactly one entry, stored under ACTION_PARAM.
     */
    fun toHashMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map[ACTION_PARAM] = action
        return map
    }

    companion object {
        const val ACTION_PARAM = "action"
        const val ACTION_CANCEL = "cancel"
        const val ACTION_DELETE = "delete"
    }
}
