package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import app.catalog5.getWithDefault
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

/** Returns the Template ID for Crashlytics in User Centrics, or the default one when not set.
 */
fun UserCentrics.crashlyticsTemplateId(): String = crashlyticsTemplateId.getWithDefault("YAYodudxao7FGq")

/** Value used when no fast reminder time is configured.
 *
 * OPTIONAL - The default value is "-1"
 */
const val FAST_REMINDER_TIME_INFINITE = -1
/**
 * Returns FAST_REMINDER_TIME_INFINITE (-1) when fastReminderTime is null, so callers must treat -1
 * as "not configured" rather than as a duration.
 */
inline fun UserCentrics.fastReminderTime(): Int = fastReminderTime.getWithDefault(FAST_REMINDER_TIME_INFINITE)

/** The template ID for Swrve in User Centrics, or the default one when not set.
 *
 *  OPTIONAL
 */
fun UserCentrics.swrveTemplateId(): String = swrveTemplateId.getWithDefault("zX-55mU3CWfwIw")

/** Returns the Template ID for User Centrics, or the default one when not set.
 */
fun UserCentrics.templateId(): String = templateId.getWithDefault("tHdHT8LBoQtuHy")
