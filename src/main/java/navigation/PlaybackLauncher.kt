/*
 * Starts playback indirectly by posting a play event on the default event bus for whatever
 * subscriber handles it.
 */
package navigation

import app.analytics2.Breadcrumb
import app.events.PlayEvent
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.type.MediaType
import org.greenrobot.eventbus.EventBus

object PlaybackLauncher {

    fun launch(item: PlayableItem, mediaType: MediaType, disableLaunch: Boolean, breadcrumb: Breadcrumb) {

        // UNKNOWN leaves the item's existing media type untouched.
        if (mediaType != MediaType.UNKNOWN) {
            item.mediaType = mediaType
        }
        EventBus.getDefault().post(PlayEvent(item, disableLaunch, breadcrumb))
    }
}
