/*
 * Holds the authentication type read from the AUTH_TYPE key.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The -1 default equals UNDEFINED_INT.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Auth(@JsonProperty("AUTH_TYPE") var authType: Int = -1)
