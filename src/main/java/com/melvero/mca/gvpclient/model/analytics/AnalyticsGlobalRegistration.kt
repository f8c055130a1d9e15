package com.melvero.mca.gvpclient.model.analytics

/**
 * AnalyticsGlobalRegistration
 *
 * Esta clase contiene el tipo de registro y la URL de deep linking.
 *
 * @property type contiene la información del tipo de cuenta.
 * @property deeplinkingURL URL de deep linking.
 */
data class AnalyticsGlobalRegistration(

        val type: String = "",
        val deeplinkingURL: String = ""

)
