package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * These are only for email
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Mail (
    /**
     * List of domain email blacklisted
     */
    @JsonProperty("DOMAIN_BLACKLIST")
    var domainBlackList: String = ""

)
