/*
 * Holds mutable analytics filter settings; content defaults to ContentFilter.ALL, others to null.
 */
package com.melvero.mca.gvpclient.model.analytics

data class AnalyticsGlobalFilterProperties(
    var content : ContentFilter = ContentFilter.ALL,

    var sort : String? = null,

    var genre : String? = null,

    var numberOfContent : Int? = null)
