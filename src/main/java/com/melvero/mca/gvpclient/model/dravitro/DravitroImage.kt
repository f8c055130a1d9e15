package com.melvero.mca.gvpclient.model.dravitro

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Models an image (coverage) object
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DravitroImage(
        @JsonProperty("ID") @JvmField var id: Long = 0,
        @JsonProperty("Url") @JvmField var url: String? = null,
        @JsonProperty("Width") @JvmField var width: Int = 0,
        @JsonProperty("Height") @JvmField var height: Int = 0,
        @JsonProperty("Type") @JvmField var type: Int = 0,
        @JsonProperty("Ext") @JvmField var ext: String? = null,
        @JsonProperty("maxDateImageNeeded") @JvmField var maxDateImageNeeded: Long = 0
)
