package app.consent.adtech

import com.usercentrics.sdk.AdTechProvider

/**
 * Define el contrato del repositorio para filtrar los ID de los proveedores de adtech.
 *
 */
interface AdTechProviderRepository {


    /**
     * Fltra un listado de ID de proveedores solicitados, teniendo en cuenta los
     * proveedores que han sido consentidos por el usuario.
     * @param selectedIds IDs fuente.
     * @param consentedIds    resultado del consentimiento.
     *
     * @return listado de proveedores consentidos.
     */
    suspend fun selectAdTechProviders(
        selectedIds: List<Int?>, // IDs fuente.
        consentedIds: List<Int?>  // resultado del consentimiento.
    ): List<AdTechProvider?>
}
