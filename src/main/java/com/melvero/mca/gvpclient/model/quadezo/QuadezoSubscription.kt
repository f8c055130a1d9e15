/*
 * Jackson model for a subscription. Unknown JSON keys are ignored, and absent fields stay null,
 * except requiresPin, which stays false.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class QuadezoSubscription {

    //---------------------------------------------------------
    // Base Fields
    //---------------------------------------------------------

    @JsonProperty("Attributes")
    var attributes: QuadezoAttributes? = null

    @JsonProperty("Description")
    var description: String? = null

    /**
     * Kept internal; the raw images are meant to be read from inside this module.
     */
    @JsonProperty("Images")
    internal var _images: QuadezoImages? = null

    @JsonProperty("Pid")
    @JvmField var pid: String? = null

    /**
     * Carries the related pids that the QuadezoRelationsKt extensions resolve.
     */
    @JsonProperty("Relations")
    @JvmField var relations: QuadezoRelations? = null

    @JsonProperty("RequiresPin")
    var requiresPin: Boolean = false

    @JsonProperty("ShortDescription")
    var shortDescription: String? = null

    @JsonProperty("Title")
    @JvmField var title: String? = null

    @JsonProperty("UxReferenceLayout")
    var uxReferenceLayout: String? = null
}
