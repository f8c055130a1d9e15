/*
 * Device record with empty-string and -1 defaults, also exposed as a map from field names to
 * string values.
 */
package com.melvero.mca.gvpclient.model.app

data class BrareLinDevice(
    var publicIp: String = "",
    var code: Int = -1,
    var deviceId: String = "",
    var deviceType: Int = -1,
    var userId: Long = -1L
) {

    /**
     * Built once on first read, so later changes to the fields don't show in the map.
     */
    val asMap: HashMap<String, String> by lazy {
        hashMapOf(
            "publicIp" to publicIp,
            "code" to code.toString(),
            "deviceId" to deviceId,
            "deviceType" to deviceType.toString(),
            "userId" to userId.toString()
        )
    }

}
