/*
 * Binds SUBSCRIPTIONS_AREA_ENABLED as a map from string keys to flags; the map is null when the
 * key is absent.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.HashMap

@JsonIgnoreProperties(ignoreUnknown = true)
class Subscriptions(
    @JsonProperty("SUBSCRIPTIONS_AREA_ENABLED")
    var subscriptionsAreaEnabled: HashMap<String, Boolean>? = null
)
