package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are ignored. Both URLs stay null when absent, and a missing
 * AUTOLOGIN_REGISTRATION means false, so the success message is shown rather than logging in
 * automatically.
 */
@JsonIgnoreProperties(ignoreUnknown = true)

/**
 * These are static settings that are loaded from app settings default.
 * These values can only be overridden by API using key values.
 */
class InAppSettings (

        /**
         * URL where a user can register himself in case of non-operator
         */
        @JsonProperty("URL_REGISTRATION")
        @JvmField
        var urlRegistration: String? = null,

        /**
         * URL where a user can reset his/her password.
         */
        @JsonProperty("URL_REMEMBER_PASSWORD")
        @JvmField
        var urlRememberPassword: String? = null,
        /**
         * Flag to choose between base plain login or automatic after registration login.
         * *true* means automatic login and password in *textfields* (including edit one).
         * And *false* will show a success message to login with your account.
         */
        @JsonProperty("AUTOLOGIN_REGISTRATION")
        var autologinRegistration: Boolean = false
)
