/*
 * Keeps the most recently built metadata dialog fragment and shows it in the given activity. Each
 * show call first replaces the stored fragment with a new channel or item instance, then runs the
 * shared show step. dismiss acts on the stored fragment only while it is added.
 */
package player.metadata

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import app.channel3.findFragment
import app.navigation.NavigationDestination
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import dialogs.MetadataDialogFragment
import org.koin.core.component.KoinComponent
import quality.VideoQuality

class MetadataDialogControllerImpl : MetadataDialogController, KoinComponent {

    private var dialog: MetadataDialogFragment? = null

    private fun showDialog(activity: Activity, actionAfterDismiss: (() -> Unit)?) {
        // The cast throws if the activity is not an AppCompatActivity, because the support
        // fragment manager is needed.
        val activityCompat = activity as AppCompatActivity
        // On a finishing or destroyed activity nothing is shown, and the new fragment stays stored
        // but unshown.
        if (activityCompat.isFinishing || activityCompat.isDestroyed) {
            return
        }
        // If the fragment manager already holds a fragment for the metadata destination, the
        // stored one is not shown. Otherwise it receives the dismiss action before show.
        activityCompat.supportFragmentManager.findFragment(NavigationDestination.METADATA_DIALOG) ?: dialog?.let {
            it.setDismissAction(actionAfterDismiss)
            it.show(activityCompat.supportFragmentManager, "METADATA_DIALOG")
        }
    }

    override fun showFromSchedule(
        liveSchedule: LiveSchedule,
        liveChannel: LiveChannel,
        audioCodecPlayed: CodecType,
        qualityPlayed: VideoQuality,
        activity: Activity,
        actionAfterDismiss: (() -> Unit)?,
    ) {
        dialog = MetadataDialogFragment.newChannelInstance(
            liveSchedule = liveSchedule,
            liveChannel = liveChannel,
            audioCodecPlayed = audioCodecPlayed,
            qualityType = qualityPlayed,
        )
        showDialog(
            activity = activity,
            actionAfterDismiss = actionAfterDismiss,
        )
    }

    override fun showForPlayable(
        playableItem: PlayableItem,
        audioCodecPlayed: CodecType,
        qualityPlayed: VideoQuality,
        activity: Activity,
        actionAfterDismiss: (() -> Unit)?,
    ) {
        dialog = MetadataDialogFragment.newItemInstance(
            playableItem = playableItem,
            audioCodecPlayed = audioCodecPlayed,
            qualityType = qualityPlayed,
        )
        showDialog(
            activity = activity,
            actionAfterDismiss = actionAfterDismiss,
        )
    }

    override fun dismiss() {
        // The isAdded check stops dismiss from acting on a fragment that was never shown or has
        // already gone.
        if (dialog?.isAdded == true) {
            dialog?.dismiss()
        }
    }
}
