/*
 * Shows a full-screen Compose action page that asks about recording, with wording chosen by a flag
 * in the arguments, and reports the answer to a listener. A click stores a PlayerAction in
 * pendingAction and then dismisses. onDismiss passes that action, or OnActionDismiss when the page
 * was closed without a choice, to the listener set through setRecordingActionListener. The
 * listener must be set before the dialog is dismissed for the answer to arrive.
 */
package com.melvero.mca.go.player.ui

import actionspage.ActionsPage
import actionspage.ListItemData
import actionspage.ListItemStatus
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.dialog.FullScreenDialog
import app.resources.getStringWithParams
import theme2.PayTvTheme
import com.melvero.mca.go.R

class PlayerRecordingDialogFragment : FullScreenDialog<ViewBinding>() {

    /**
     * Invoked from onDismiss once per dismissal; nothing is reported while it is null.
     */
    private var recordingActionListener: ((PlayerAction) -> Unit)? = null
    /**
     * Set by a list click just before dismiss, so onDismiss can tell a choice from a plain close.
     */
    private var pendingAction: PlayerAction? = null

    override fun getRecyclerView(): RecyclerView? = null
    override fun getDismissView(): View? = null

    companion object {
        /**
         * The flag is stored under the key isRecordingStateTypeNoState and read back in
         * onCreateView, defaulting to false.
         */
        fun newInstance(isRecordingOnGoing: Boolean) = PlayerRecordingDialogFragment().apply {
            this.arguments = Bundle().apply { this.putBoolean("isRecordingStateTypeNoState", isRecordingOnGoing) }
        }
    }

    fun setRecordingActionListener(recordingAction: (PlayerAction) -> Unit) {
        recordingActionListener = recordingAction
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val isRecordingOnGoing = arguments?.getBoolean("isRecordingStateTypeNoState", false) ?: false

        // The one flag selects all three texts: set, it gives the ongoing, continue and cancel
        // strings; unset, the no-ongoing, start and no-recording strings.
        val title = if (isRecordingOnGoing) getStringWithParams(R.string.ongoing_recording) else getStringWithParams(
            R.string.no_ongoing_recording
        )
        val recordingTitle = if (isRecordingOnGoing) getStringWithParams(R.string.continue_recording) else getStringWithParams(
            R.string.start_recording
        )
        val noRecordingTitle = if (isRecordingOnGoing) getStringWithParams(R.string.cancel_recording) else getStringWithParams(
            R.string.no_recording
        )

        return ComposeView(requireContext()).apply {
            setContent {
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                PayTvTheme {
                    // Both items pass the flag through; the first sends false and the second true
                    // as the second argument, which PlayerFragment forwards as isSeries.
                    val items = listOf(
                        ListItemData(status = ListItemStatus.ACTIVE, text = recordingTitle, false, onClick = {
                            pendingAction = PlayerAction.OnActionPerform(isRecordingOnGoing, false)
                            this@PlayerRecordingDialogFragment.dismiss()
                        }),
                        ListItemData(status = ListItemStatus.ACTIVE, text = noRecordingTitle, false, onClick = {
                            pendingAction = PlayerAction.OnActionPerform(isRecordingOnGoing, true)
                            this@PlayerRecordingDialogFragment.dismiss()
                        })
                    )
                    // Closing through onClose leaves pendingAction null, so the listener receives
                    // OnActionDismiss.
                    ActionsPage(title, items, onClose = { this@PlayerRecordingDialogFragment.dismiss() })
                }
            }
        }
    }

    // Reports the chosen action, or Dismiss when the dialog was closed without a choice.
    override fun onDismiss(dialog: DialogInterface) {
        recordingActionListener?.invoke(pendingAction ?: PlayerAction.OnActionDismiss)
        super.onDismiss(dialog)
    }
}
