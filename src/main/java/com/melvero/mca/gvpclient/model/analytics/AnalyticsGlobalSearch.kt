package com.melvero.mca.gvpclient.model.analytics

/**
 * AnalyticsGlobalSearch
 *
 * Contiene la información sobre las búsquedas con el número de resultados.
 *
 * @param searchTerm el término de búsqueda del usuario.
 * @param searchResultsNumber el número de resultados obtenidos en la búsqueda.
 */
data class AnalyticsGlobalSearch(

        val searchTerm: String = "",
        val searchResultsNumber: Int = 0

)
