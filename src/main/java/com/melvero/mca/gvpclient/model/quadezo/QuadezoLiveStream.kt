package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoLiveStream(

    @JsonProperty("Pid")
    @JvmField
    var pid: String? = null,

    @JsonProperty("Title")
    @JvmField
    var title: String? = null,

    @JsonProperty("Quality")
    @JvmField
    var qualityStr: String? = null,

    @JsonProperty("StreamingType")
    @JvmField
    var streamingType: String? = null,

    @JsonProperty("DRMType")
    @JvmField
    var drmType: String? = null,

    @JsonProperty("PublicUrl")
    @JvmField
    var publicUrl: String? = null,

    @JsonProperty("Attributes")
    @JvmField
    var attributes: QuadezoAttributes? = null


)
