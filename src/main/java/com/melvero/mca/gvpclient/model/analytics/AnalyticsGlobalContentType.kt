/*
 * Kinds of content for analytics. UNDEFINED is the default type in AnalyticsGlobalContent.
 */
package com.melvero.mca.gvpclient.model.analytics

enum class AnalyticsGlobalContentType {
   UNDEFINED,
   MOVIE,
   SERIES,
   LIVE,
   LIVESERIE,
   RECORDING,
   PROGRAM
}
