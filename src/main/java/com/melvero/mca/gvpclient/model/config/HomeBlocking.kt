package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys in the config JSON are skipped, and a missing HOME_ZONE_LOCK_WINDOW leaves the
 * window at zero minutes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HomeBlocking (

        /**
         * Windows of time (in minutes) that a home has to be inside the same region to consider that the user is locked in it.
         * When he/she goes out of this region for a period greater to that, he/she will not be available to be unlocked.
         */
        @JsonProperty("HOME_ZONE_LOCK_WINDOW")
        var homeZoneLockWindow: Int? = 0
)
