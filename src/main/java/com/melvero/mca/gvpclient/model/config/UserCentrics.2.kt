package com.melvero.mca.gvpclient.model.config

/** Returns the Template ID for Crashlytics in User Centrics, or the default one when not set.
 */
fun UserCentrics.crashlyticsTemplateId(): String = crashlyticsTemplateId ?: "YAYodudxao7FGq"

/** Value used when no fast reminder time is configured.
 *
 * OPTIONAL - The default value is "-1"
 */
const val FAST_REMINDER_TIME_INFINITE = -1
/**
 * Returns FAST_REMINDER_TIME_INFINITE (-1) when fastReminderTime is null, so callers must treat -1
 * as "not configured" rather than as a duration.
 */
inline fun UserCentrics.fastReminderTime(): Int = fastReminderTime ?: FAST_REMINDER_TIME_INFINITE

/** The template ID for Swrve in User Centrics, or the default one when not set.
 *
 *  OPTIONAL
 */
fun UserCentrics.swrveTemplateId(): String = swrveTemplateId ?: "zX-55mU3CWfwIw"

/** Returns the Template ID for User Centrics, or the default one when not set.
 */
fun UserCentrics.templateId(): String = templateId ?: "tHdHT8LBoQtuHy"
