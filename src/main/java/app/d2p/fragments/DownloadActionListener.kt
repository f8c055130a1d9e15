/*
 * Receives per-item download actions by id, plus a close signal.
 */
package app.d2p.fragments

import com.melvero.mca.gvpclient.model.app.DownloadItemActions

interface DownloadActionListener {
    fun onItemAction(itemId: Long, action: DownloadItemActions)
    fun onClose()

}
