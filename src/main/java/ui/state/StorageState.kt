/*
 * Storage state: either none, or available with storage info that may be null.
 */
package ui.state

import com.melvero.mca.gvpclient.model.app.StorageInfo

sealed class StorageState {

    object NoStorage : StorageState()

    class StorageAvailable(val storageInfo: StorageInfo?): StorageState()
}
