package com.melvero.mca.gvpclient.model.analytics

/**
 * AnalyticsGlobalSTAData
 *
 * Contiene la información necesaria de las STAs.
 *
 * @param dolbyPreferred contiene información acerca de si el dolby está siendo preferido o no.
 * @param resolution4KSupported si el 4k está siendo soportado o no en la app.
 * @param deviceOSVersion versión del SO del dispositivo en el que se encuentra la app.
 * @param deviceModel modelo del dispositivo.
 */
data class AnalyticsGlobalSTAData(

        val dolbyPreferred: Boolean,
        val resolution4KSupported: Boolean,
        val deviceOSVersion: String,
        val deviceModel: String

)
