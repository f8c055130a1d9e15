/*
 * Holds the name of the event for a credential reset in analytics.
 */
package com.melvero.mca.gvpclient.model.analytics

data class AnalyticsGlobalCredentialReset(
   val eventName: String = ""
)
