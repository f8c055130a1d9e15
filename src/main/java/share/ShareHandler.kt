/*
 * Declares the sharing contract: four entry points share a live schedule, a BFF item, a playable
 * item or a catalog item, and detach releases the host screen. The companion helper launches a
 * share intent whose target is already chosen, rewriting it for Facebook so that the referrer Uri
 * becomes the plain-text payload.
 */
package share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.melvero.mca.gvpclient.model.app.GenericCatalogItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.bff.BFFItem

interface ShareHandler {

    companion object ShareIntentHelper {
        /**
         * Starts the chosen share target; for Facebook the stream is dropped and the
         * referrer link is sent as plain text.
         */
        fun startWithFacebookFix(activity: Activity, data: Intent) {

            val component = data.component

            // Nothing is started when the intent names no component or carries no extras, so such
            // a result is dropped without any feedback.
            if (component != null) {

                val extras = data.extras

                if (extras != null) {
                    // The match is a plain substring test on the short "package/class" form of the
                    // chosen component.
                    if (component.flattenToShortString().contains("facebook")) {
                        data.putExtra(Intent.EXTRA_STREAM, null as String?)
                        // EXTRA_REFERRER holds the Uri that SharePresenter.buildShareIntent
                        // stores; if it is missing, the text extra becomes null.
                        data.putExtra(Intent.EXTRA_TEXT, (extras.get(Intent.EXTRA_REFERRER) as Uri?)?.toString())
                        data.type = "text/plain"
                    }

                    activity.startActivity(data)
                }
            }
        }
    }

    /**
     * Share methods
     */
    fun shareLiveSchedule(liveSchedule: LiveSchedule, liveChannel: LiveChannel?, isSharingWithQR: Boolean)

    fun shareBffItem(bffItem: BFFItem, isSocialShareWithQR: Boolean)

    /**
     * In SharePresenter, playerAction becomes the retry callback of the social share dialog.
     */
    fun sharePlayableItem(playableItem: PlayableItem, playerAction: (() -> Unit)?)

    fun shareCatalogItem(genericCatalogItem: GenericCatalogItem)

    /**
     * Detaching method
     */
    fun detach()
}
