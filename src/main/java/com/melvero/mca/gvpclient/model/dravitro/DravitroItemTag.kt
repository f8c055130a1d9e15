/*
 * Holds one tag entry read from JSON: the tagged item's id and type code, whether it needs a PIN,
 * and the tag's type code and value. Unknown JSON keys are ignored.
 */
package com.melvero.mca.gvpclient.model.dravitro

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Models a tag item
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DravitroItemTag {
    @JsonProperty("ItemId")
    @JvmField
    var itemId: Long = 0
    @JsonProperty("ItemType")
    @JvmField
    var itemType: Int = 0
    @JsonProperty("RequiresPin")
    @JvmField
    var requiresPin: Boolean = false
    @JsonProperty("TagType")
    @JvmField
    var tagType: Int = 0
    @JsonProperty("TagValue")
    @JvmField
    var tagValue: String? = null
}
