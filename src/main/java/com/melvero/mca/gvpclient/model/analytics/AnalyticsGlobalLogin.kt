package com.melvero.mca.gvpclient.model.analytics

/**
 * AnalyticsGlobalLogin
 *
 * Esta clase contiene la información sobre el inicio de sesión en la aplicación.
 *
 * @param userId es el valor de identificación del usuario
 * @param subscriptionsFilter filtro de canales por suscripción
 * @param method permite especificar el método de validación de usuario
 * @param errorCode permite especificar el valor del código de error
 * @param errorDescription permite especificar la descripción del error
 */
data class AnalyticsGlobalLogin(
        var userId: String = "",
        var subscriptionsFilter: String = "",
        var method: String = "",
        var errorCode: String = "",
        var errorDescription: String = ""
)
