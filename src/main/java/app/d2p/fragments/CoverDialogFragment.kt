/*
 * A download dialog that builds its own views in code: a status line and a column of action
 * buttons. Both are drawn from one (state, progress) pair. onCreateDialog seeds that pair from the
 * item's download info, and updateProgress replaces it later. Each change goes through bindState,
 * which rebuilds both views. A button click goes through actionListener(), then the dialog
 * dismisses itself.
 */
package app.d2p.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.DownloadItemActions
import com.melvero.mca.gvpclient.model.app.DownloadItemState
import com.melvero.mca.gvpclient.model.app.PlayableItem
import java.util.Date

/**
 * A downloaded item's options dialog as the screens that open it see it: they push the item's
 * download state to it and find it again by its tag (the item id).
 */
interface CoverDialogView {
    /**
     * The fragment's tag, or an empty string when it has none.
     */
    val tagOrEmpty: String
    /**
     * In CoverDialogFragment, animate is not read.
     */
    fun updateProgress(state: String, progress: Int, animate: Boolean)
    /**
     * CoverDialogFragment does not override this, so Fragment's own setTargetFragment satisfies
     * it.
     */
    fun setTargetFragment(fragment: Fragment?, requestCode: Int)
    fun setListener(listener: DownloadActionListener)
    fun dismiss()
}

/**
 * The actions a downloaded item offers in its state (play, pause, resume, retry, renew its
 * licence, open its detail, remove it). A chosen action goes to the listener, or else to the
 * target fragment when that listens, and closes the dialog; closing it otherwise reports onClose.
 */
class CoverDialogFragment : DialogFragment(), CoverDialogView {

    private var listener: DownloadActionListener? = null
    private var item: PlayableItem? = null
    /**
     * Stays at the UNKNOWN tag until the item carries download info or updateProgress is called.
     */
    private var state: String = DownloadItemState.UNKNOWN.tag
    private var progress: Int = 0
    /**
     * Both views are null until onCreateDialog, so an update that arrives earlier only stores the
     * state. They are drawn when the dialog is created.
     */
    private var statusView: TextView? = null
    private var actionsView: LinearLayout? = null

    override val tagOrEmpty: String get() = tag.orEmpty()

    override fun setListener(listener: DownloadActionListener) {
        this.listener = listener
    }

    @Suppress("DEPRECATION")
    private fun actionListener(): DownloadActionListener? = listener ?: targetFragment as? DownloadActionListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        // If the item is missing from the arguments, the title is empty and every button click
        // does nothing.
        item = BundleCompat.getParcelable(arguments, ARG_ITEM, PlayableItem::class.java)
        item?.downloadItemInfo?.let {
            state = it.state
            progress = it.progressUpdating
        }
        val context = requireContext()
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        statusView = TextView(context).also { content.addView(it) }
        actionsView = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }.also { content.addView(it) }
        bindState()
        return AlertDialog.Builder(context)
            .setTitle(item?.title.orEmpty())
            .setView(content)
            .create()
            .apply {
                // The flag defaults to true, so only an explicit false turns the window animations
                // off.
                if (!arguments.getBoolean(ARG_SHOW_ANIMATION, true)) window?.setWindowAnimations(0)
            }
    }

    override fun updateProgress(state: String, progress: Int, animate: Boolean) {
        this.state = state
        this.progress = progress
        // The rebind also replaces the buttons, because the actions on offer change with the
        // state.
        bindState()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // This runs on cancel, such as back or a touch outside. The dismiss() in onAction does not
        // cancel the dialog, so choosing an action does not also report onClose.
        actionListener()?.onClose()
    }

    private fun bindState() {
        val status = statusView ?: return
        val actions = actionsView ?: return
        // DOWNLOADING, UNKNOWN and any other unlisted state fall through to the progress text. For
        // example, DOWNLOADING at 42 shows the progress string with 42.
        status.text = when (state) {
            DownloadItemState.DOWNLOADED.tag ->
                getString(if (isLicenceExpired()) R.string.key_download_state_downloaded_expired else R.string.key_download_state_downloaded)
            DownloadItemState.QUEUED.tag, DownloadItemState.WAITING.tag -> getString(R.string.key_download_state_in_queue)
            DownloadItemState.PAUSED_BY_USER.tag -> getString(R.string.key_download_state_paused_user)
            DownloadItemState.FAILED.tag -> getString(R.string.key_download_state_failed_lic)
            else -> getString(R.string.d2p_download_progress, progress)
        }
        // The old buttons are cleared first, so repeated updates do not pile up buttons.
        actions.removeAllViews()
        for ((action, label) in actionsForState()) {
            actions.addView(Button(requireContext()).apply {
                text = getString(label)
                setOnClickListener { onAction(action) }
            })
        }
    }

    /**
     * REMOVE is offered in every state and always comes last. For example, a DOWNLOADED item whose
     * licence date is in the past gets RENEW, DETAIL and REMOVE, with no PLAY.
     */
    private fun actionsForState(): List<Pair<DownloadItemActions, Int>> {
        val remove = DownloadItemActions.REMOVE to R.string.d2p_action_remove
        return when (state) {
            DownloadItemState.DOWNLOADED.tag -> listOf(
                if (isLicenceExpired()) DownloadItemActions.RENEW to R.string.d2p_action_renew
                else DownloadItemActions.PLAY to R.string.d2p_action_play,
                DownloadItemActions.DETAIL to R.string.d2p_action_detail,
                remove
            )
            DownloadItemState.DOWNLOADING.tag, DownloadItemState.QUEUED.tag, DownloadItemState.WAITING.tag ->
                listOf(DownloadItemActions.PAUSE to R.string.d2p_action_pause, remove)
            DownloadItemState.PAUSED_BY_USER.tag -> listOf(DownloadItemActions.RESUME to R.string.d2p_action_resume, remove)
            DownloadItemState.FAILED.tag -> listOf(DownloadItemActions.RETRY to R.string.d2p_action_retry, remove)
            else -> listOf(remove)
        }
    }

    /**
     * Compared with the device's current time. A missing item, info or licence date counts as not
     * expired.
     */
    private fun isLicenceExpired(): Boolean = item?.downloadItemInfo?.licenceDate?.before(Date()) == true

    private fun onAction(action: DownloadItemActions) {
        // Without an item id, nothing is reported and the dialog stays open.
        val id = item?.id ?: return
        actionListener()?.onItemAction(id, action)
        dismiss()
    }

    companion object {
        private const val ARG_ITEM = "ARG_ITEM"
        private const val ARG_SHOW_ANIMATION = "ARG_SHOW_ANIMATION"

        fun newInstance(item: PlayableItem, showAnimation: Boolean): CoverDialogFragment =
            CoverDialogFragment().apply {
                arguments = Bundle().apply {
                    // The item is stored as a Parcelable and read back with BundleCompat in
                    // onCreateDialog.
                    putParcelable(ARG_ITEM, item)
                    putBoolean(ARG_SHOW_ANIMATION, showAnimation)
                }
            }
    }
}
