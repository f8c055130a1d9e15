/*
 * Decides whether a channel belongs to a third party by looking up its pid. For such a channel, it
 * opens the distributor from the current activity, using the distributor's URL.
 */
package app.catalog2

import androidx.appcompat.app.AppCompatActivity
import app.breadcrumb.model.ContentSource
import app.lifecycle.ActivityTracker
import app.thirdparty.ThirdPartyChannelLookup
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import distributor2.ChannelDistributor
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Catch-up channels of third parties: a menu entry for one opens the distributor, not a screen. */
object CatchupUtils : KoinComponent {

    /**
     * The three dependencies are injected lazily on first use, so Koin must be started before
     * either function runs.
     */
    private val thirdPartyChannels: ThirdPartyChannelLookup by inject()
    private val channelDistributor: ChannelDistributor by inject()
    private val activityTracker: ActivityTracker by inject()

    fun isCatchup(channel: QuadezoChannel?): Boolean = channel != null && thirdPartyChannels.hasChannel(channel.pid)

    fun openCatchup(channel: QuadezoChannel?, originAccess: ContentSource) {
        // Each missing piece ends the call silently: a null channel or pid, a pid with no
        // third-party channel, or a current activity that is not an AppCompatActivity.
        val pid = channel?.pid ?: return
        val thirdPartyChannel = thirdPartyChannels.findChannelByPid(pid) ?: return
        val activity = activityTracker.getCurrentActivity() as? AppCompatActivity ?: return
        channelDistributor.openDistributor(
            activity,
            pid,
            thirdPartyChannel.distributor,
            channelDistributor.getDistributorUrl(thirdPartyChannel.distributor),
            originAccess
        )
    }
}
