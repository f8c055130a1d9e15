package com.melvero.mca.gvpclient.model.analytics

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel

/**
 * Clase encargada de almacenar los datos genéricos de canal que compartiran los diferentes eventos
 * de google analytics.
 */
data class AnalyticsGlobalChannel(

   val channel: QuadezoChannel? = null,

   val navigationType: String = NAVIGATION_GRID_TYPE,

)
