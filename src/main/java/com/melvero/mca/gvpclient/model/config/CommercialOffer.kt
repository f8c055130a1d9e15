/*
 * Holds one offer-display flag from JSON config, which is false when its key is missing;
 * unrecognised keys are ignored.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class CommercialOffer(
    @field:JsonProperty("SHOW_ONLY_SUBSCRIBED_BY_DEFAULT")
    var showOnlySubscribedByDefault: Boolean = false
)
