package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.HashMap

/**
 * Each map stays null when its key is absent; FAST_REMINDER_TIME values must be integers, and
 * FAST_PURPOSES_LIST arrives as one string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserCentrics (
        @JsonProperty("GA_TEMPLATE_ID")
        var templateId: HashMap<String, String>? = null,
        @JsonProperty("FAST_REMINDER_TIME")
        var fastReminderTime: HashMap<String, Int>? = null,
        @JsonProperty("FAST_PURPOSES_LIST")
        var fastPurposesList: String? = null,
        @JsonProperty("SWRVE_TEMPLATE_ID")
        var swrveTemplateId: HashMap<String, String>? = null,
        @JsonProperty("CRASHLYTICS_TEMPLATE_ID")
        var crashlyticsTemplateId: HashMap<String, String>? = null
)
