/*
 * Enumerates the viewing contexts, from UNDEFINED to FULLSCREEN, that analytics data can carry.
 */
package com.melvero.mca.gvpclient.model.analytics

enum class AnalyticsGlobalViewingType
{
    UNDEFINED,
    LIVE,
    ONDEMAND,
    UXD,
    NOW_ON_TV,
    FULLSCREEN
}
