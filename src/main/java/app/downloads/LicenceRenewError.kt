package app.downloads

import com.melvero.mca.gvpclient.model.app.PlayableItem

/**
 * The licence of a downloaded item could not be renewed; the screen offers to sync it again.
 */
data class LicenceRenewError(val item: PlayableItem) : D2PEvent
