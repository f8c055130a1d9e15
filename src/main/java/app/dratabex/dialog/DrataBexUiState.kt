package app.dratabex.dialog

import ixvabex.DrataBexContent


/**
 * Estado de la UI para el dialogo de confirmación.
 *
 * @property loading Indica si el dialogo está cargando datos.
 * @property drataBex Datos estáticos del dialogo de confirmación.
 */
data class DrataBexUiState(
    val loading: Boolean = false,
    val drataBex: DrataBexContent? = null
)
