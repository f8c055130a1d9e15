/*
 * Storage indicator states: hidden, or shown with the available amount and the storage type.
 */
package mytv.sections

import com.melvero.mca.gvpclient.model.app.StorageType

sealed class StorageUiState {
    data object HideStorage : StorageUiState()
    class ShowStorage(val available: Long, val state: StorageType) : StorageUiState()
}
