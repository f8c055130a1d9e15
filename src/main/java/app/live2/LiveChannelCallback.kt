/*
 * Tells a listener which live channel was picked, along with its line-up item type.
 */
package app.live2

import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel

interface LiveChannelCallback {
    fun onChannelSelected(liveChannel: LiveChannel, lineUpItemType: LineUpItemType)
}
