@file:JvmName("UserMetadataKt")

package com.melvero.mca.go.send2tv.models.metadata

import com.melvero.mca.go.send2tv.utils.formatJSON

import org.json.JSONArray
import org.json.JSONObject

/**
 * Method to convert a UserMetadata class to a Chromecast metadata JSONObject (kv json).
 * Only not null elements are added.
 */
fun UserMetadata.toChromecastJson(): JSONObject {
    // org.json removes a key put with a null value, so null fields are left out.
    return formatJSON {
        it.put("blackoutTarget", blackoutTarget)
        it.put("blackoutArea", blackoutArea)
        it.put("playbackId", playbackId)
        it.put("minimumAgeRating", minimumAgeRating)

        if (userGroups != null) {
            it.put("userGroups", JSONArray(userGroups))
        }
        // Non-null, so "id" is always present.
        it.put("id", userId)
    }
}
