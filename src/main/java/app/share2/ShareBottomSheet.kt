/*
 * Shows a bottom sheet that lets the user send content to chosen profiles, copy its link, or pass
 * control to further actions through the listener. newInstance packs the message, URI, detail
 * view, content id and item type into the fragment arguments, and the click handlers read them
 * back when they call the view model or the clipboard. The view model's uiState drives the layout:
 * a status state shows an image and two texts and hides the button and list, while a profile list
 * sizes and fills the recycler. Closing the sheet calls retry on the listener set through
 * setShareListener, so it should be set before the sheet is shown.
 */
package app.share2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.go.R
import app.dialog.KoinBindingBottomSheet
import app.di.AppModule2
import app.ui.binding.ScrollContentBinding
import app.ui.messages.MessageListener
import app.util.DeviceUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import com.melvero.mca.gvpclient.model.app.ProfileFriendship
import com.melvero.mca.gvpclient.model.type.ItemType
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import sharing.SharingProfileAdapter
import ui.sharing.SharingUiState
import ui.sharing.SocialSharingDialogViewModel

/** Shows an options panel when the user shares content. */
class ShareBottomSheet : KoinBindingBottomSheet<ScrollContentBinding>() {

    /**
     * Resolved lazily through Koin and scoped to this fragment.
     */
    private val viewModel: SocialSharingDialogViewModel by viewModel()
    /**
     * These views are assigned from the binding in onViewCreated and read right after, so the
     * binding must exist by then.
     */
    private lateinit var shareButton: ButtonLayout
    private lateinit var copyShareLinkButton: ImageView
    private lateinit var openMoreActionsButton: ImageView
    private lateinit var subtitleText: TextView
    private lateinit var sharingDisableText: TextView
    private lateinit var sharingStatusImage: ImageView
    private lateinit var sharingProfileRecycler: RecyclerView
    /**
     * Every use goes through a safe call, so with no listener set, messages, retry and the
     * more-actions dismiss are skipped.
     */
    private var shareListener: MessageListener? = null
    /**
     * Stays null until the first profile list arrives, and onShareClicked then only closes the
     * sheet.
     */
    private var profileAdapter: SharingProfileAdapter? = null
    /**
     * Read from Koin once on first access, under a lock, and cached for the life of the fragment.
     */
    private val largeScreen: Boolean by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Boolean>(AppModule2.isTabletKey)
    }

    /**
     * Passed to the adapter as a callback, so the selection decides whether the send button is
     * enabled.
     */
    private fun enableShareButton(isEnable: Boolean) {
        shareButton.isEnabled = isEnable
    }

    private fun copyShareLink() {
        // Without an attached context nothing is copied, tracked or shown.
        if (context != null) {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label is the message and the clip text is the URI's string form.
            val clip = ClipData.newPlainText(arguments?.getString(ARG_MESSAGE), arguments?.getParcelable<Uri>(ARG_URI).toString())
            clipboard.setPrimaryClip(clip)
            // The fallbacks apply only when arguments is null, because Bundle.getLong and getInt
            // return 0 for a missing key.
            viewModel.trackShare(
                contentId = arguments?.getLong(ARG_CONTENT_ID) ?: -1,
                itemType = arguments?.getInt(ARG_ITEM_TYPE) ?: ItemType.NONE.value,
                uri = arguments?.getParcelable<Uri>(ARG_URI),
                view = arguments?.getString(ARG_DETAIL_VIEW) ?: ""
            )
            shareListener?.showMessage(R.string.common_link_copied)
        }
    }

    /** Width of the profile list, derived from the screen width. */
    private fun calculateItemWidth(context: Context): Int {
        // Large screens and landscape phones share one formula, and only portrait phones use 17
        // percent and five columns.
        return when {
            // Each width is truncated to whole pixels before multiplying. A 2000 px tablet gives
            // 200 * 8 = 1600, a 1000 px landscape phone gives 100 * 8 = 800, and a 1080 px
            // portrait phone gives 183 * 5 = 915.
            isLargeScreen() -> (DeviceUtils.getScreenWidth(context) * 0.1).toInt() * SPAN_COUNT
            (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) -> (DeviceUtils.getScreenWidth(context) * 0.1).toInt() * SPAN_COUNT
            else -> (DeviceUtils.getScreenWidth(context) * 0.17).toInt() * 5
        }
    }

    private fun isLargeScreen(): Boolean {
        return largeScreen
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding()?.let { binding ->
            shareButton = binding.actionButtons
            copyShareLinkButton = binding.thumbnailImage
            openMoreActionsButton = binding.posterImage
            subtitleText = binding.ratingText
            sharingDisableText = binding.subtitleText
            sharingStatusImage = binding.badgeImage
            sharingProfileRecycler = binding.itemList
        }
        // The send button stays hidden until showProfiles makes it visible.
        shareButton.visibility = View.GONE
        shareButton.setPrimaryButton(true)
        shareButton.setText(R.string.share_dialog_send_button)
        shareButton.setOnClickListener(::onShareClicked)
        copyShareLinkButton.setOnClickListener(::onCopyLinkClicked)
        openMoreActionsButton.setOnClickListener(::onMoreActionsClicked)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, and LiveData
        // delivers its current value on subscribe.
        viewModel.uiState.observe(viewLifecycleOwner, ::onStateChanged)
    }

    private fun handleStatus(status: SharingUiState) {
        // Error shows the blocked image and forbidden title, NoProfiles the error image, and
        // NotEnabled the pending image.
        when (status) {
            SharingUiState.Error -> {
                showBlockedState()
            }
            SharingUiState.NoProfiles -> {
                showErrorState()
            }
            SharingUiState.NotEnabled -> {
                showPendingState()
            }
            is SharingUiState.Profiles2 -> {
                showProfiles(status.profiles)
            }
            SharingUiState.Shared -> {
                // The message is shown before dismiss, which then triggers retry through
                // onDismiss.
                shareListener?.showMessage(R.string.text_shared)
                dismiss()
            }
        }
    }

    /**
     * Sharing to profiles
     */
    private fun onShareClicked(view: View) {
        // The sheet stays open after the request and closes only when a Shared state comes back.
        profileAdapter?.let { adapter ->
            viewModel.shareContentToProfiles(
                profiles = adapter.selectedProfiles,
                catchupId = arguments?.getLong(ARG_CONTENT_ID) ?: -1,
                contentType = arguments?.getInt(ARG_ITEM_TYPE) ?: ItemType.NONE.value,
                uri = arguments?.getParcelable<Uri>(ARG_URI),
                view = arguments?.getString(ARG_DETAIL_VIEW) ?: ""
            )
        } ?: run {
            // No profile list was ever shown, so there is nothing to send.
            dismiss()
        }
    }

    /**
     * Copy link to clipboard
     */
    private fun onCopyLinkClicked(view: View) {
        // The copy runs first, while the fragment is still attached, because copyShareLink does
        // nothing without a context.
        copyShareLink()
        dismiss()
    }

    /**
     * Open dialog "more actions"
     */
    private fun onMoreActionsClicked(view: View) {
        // This only asks the listener to dismiss, and closing this sheet then calls retry on the
        // same listener.
        openMoreActions()
        dismiss()
    }

    private fun onStateChanged(status: SharingUiState) {
        handleStatus(status)
    }

    private fun showProfiles(profiles: List<ProfileFriendship>) {
        // A state that arrives while the fragment is detached is ignored.
        context?.let { context ->
            val widthPx = calculateItemWidth(context)
            val params = sharingProfileRecycler.layoutParams
            params.width = widthPx
            // Assigning the params object back triggers a new layout with the computed width.
            sharingProfileRecycler.layoutParams = params
            sharingProfileRecycler.visibility = View.VISIBLE
            // A fresh layout manager and adapter are built on each profile state, so any earlier
            // selection is discarded.
            val fLayoutManager = FlexboxLayoutManager(sharingProfileRecycler.context)
            fLayoutManager.flexDirection = FlexDirection.ROW
            // justifyContent and alignItems are set only in portrait, and landscape keeps the
            // manager's defaults.
            if (sharingProfileRecycler.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                fLayoutManager.justifyContent = 2
                fLayoutManager.alignItems = 2
            }
            sharingProfileRecycler.layoutManager = fLayoutManager
            profileAdapter = SharingProfileAdapter(
                context,
                profiles,
                ::enableShareButton,
                isLargeScreen()
            )
            sharingProfileRecycler.adapter = profileAdapter
            shareButton.isVisible = true
            // The button starts disabled until the adapter reports a selection through
            // enableShareButton.
            enableShareButton(false)
            // The status image and subtitle from an earlier status state are hidden, and the lower
            // text is reused as a hint.
            sharingStatusImage.isVisible = false
            subtitleText.isVisible = false
            sharingDisableText.setText(R.string.share_dialog_click_select_profile)
        }
    }

    /**
     * Show dialog "more actions"
     */
    private fun openMoreActions() {
        shareListener?.dismiss()
    }

    /**
     * Show error state
     */
    private fun showErrorState() {
        showStatus(
            imageRes = R.drawable.sharing_error_state,
            subtitleRes = R.string.share_dialog_deactivated_title,
            settingsRes = R.string.share_dialog_click_select_profile
        )
    }

    /**
     * Show pending state
     */
    private fun showPendingState() {
        showStatus(
            R.drawable.sharing_pending_state,
            R.string.share_dialog_pending_title,
            R.string.share_dialog_click_select_profile
        )
    }

    /**
     * Show blocked state
     */
    private fun showBlockedState() {
        showStatus(
            imageRes = R.drawable.sharing_blocked_state,
            subtitleRes = R.string.share_dialog_forbidden_title,
            settingsRes = R.string.share_dialog_deactivated_desc
        )
    }

    private fun showStatus(@DrawableRes imageRes: Int, @StringRes subtitleRes: Int, @StringRes settingsRes: Int) {
        // profileAdapter is left in place, but the share button is hidden, so it cannot be used in
        // a status state.
        shareButton.visibility = View.GONE
        sharingProfileRecycler.visibility = View.GONE

        sharingStatusImage.visibility = View.VISIBLE
        sharingStatusImage.setImageResource(imageRes)
        subtitleText.visibility = View.VISIBLE
        subtitleText.setText(subtitleRes)
        // This text view is the one the binding calls subtitleText, held here as
        // sharingDisableText.
        sharingDisableText.setText(settingsRes)
    }

    fun setShareListener(listener: MessageListener) {
        shareListener = listener
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The sheet closes instead of laying out again, since the recycler width and flex settings
        // depend on orientation.
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return onCreateViewBinding(ScrollContentBinding.inflate(inflater, container, false))
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal, including after a share, a copy or a configuration change.
        shareListener?.retry()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // The fragment's view sits inside the sheet container, which is what
        // BottomSheetBehavior.from needs.
        val bottomSheet = view?.parent as View
        BottomSheetBehavior.from(bottomSheet).apply {
            // With skipCollapsed, a downward drag hides the sheet instead of stopping at the
            // collapsed height.
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }

        try {
            // requireDialog throws when the fragment has no dialog, and the catch below absorbs
            // that.
            requireDialog().window?.setWindowAnimations(R.style.UpDownDialogAnimation)
        } catch (e: Exception) {
            // the dialog keeps its default animation
        }
    }

    companion object {
        /**
         * Multiplies the per-column width on large screens and in landscape.
         */
        private const val SPAN_COUNT = 8
        private const val ARG_MESSAGE = "message"
        private const val ARG_URI = "uri"
        private const val ARG_DETAIL_VIEW = "detail"
        private const val ARG_CONTENT_ID = "contentId"
        private const val ARG_ITEM_TYPE = "itemType"

        @JvmStatic
        fun newInstance(message: String, uri: Uri, detailView: String?, contentId: Long, itemType: Int): ShareBottomSheet {
            return ShareBottomSheet().apply {
                arguments = Bundle().apply {
                    putString(ARG_MESSAGE, message)
                    putParcelable(ARG_URI, uri)
                    putString(ARG_DETAIL_VIEW, detailView)
                    putLong(ARG_CONTENT_ID, contentId)
                    putInt(ARG_ITEM_TYPE, itemType)
                }
            }
        }
    }
}
