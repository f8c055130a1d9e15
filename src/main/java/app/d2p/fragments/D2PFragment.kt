/*
 * Shows the user's downloads in a recycler grid and switches to an empty-state header with an
 * optional "my downloads" button when there is nothing to list. Two flows collected in
 * onViewCreated drive the screen: network-check state sets hasNetworkAccess and rebuilds the list,
 * and repository events either replace the whole list or update a single item. Taps on items
 * arrive through the listener callbacks, which open one cover options dialog. The action chosen in
 * that dialog returns through onItemAction and is passed to the view model, the player or detail
 * navigation. setupRecycler runs in onViewCreated before either flow is collected, because
 * showItems and onItemChanged use the lateinit adapter.
 */
package app.d2p.fragments

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.SimpleItemAnimator
import app.analytics2.AnalyticsGlobal
import app.analytics2.Breadcrumb
import app.catalog6.D2pVodAdapter
import app.catalog6.VodItemListener
import app.channel3.setVisibleOrGone
import app.channel3.showFragmentIfAbsent
import app.checks.ObserveApplicationChecksStateUseCase
import app.config2.GvpConfigFacade
import app.downloads.D2PEvent
import app.downloads.ItemUpdated
import app.downloads.ItemsUpdated
import app.downloads.DownloadRepository
import app.downloads.ShowOptions
import app.downloads.SelectAudio
import app.downloads.SelectSubtitle
import app.downloads.SelectSubtitleAndAudio
import app.downloads.SizeError
import app.inject.BaseActivity
import app.navigation.NavigationDestination
import app.security.launchAndCollect
import app.ui.binding.GridRecyclerBinding
import app.ui.grid.BaseBindingFragment
import app.resources.getString as getLocalizedString
import d2p.D2PViewModel
import analytics.browse.AnalyticsTracker
import analytics2.AnalyticsEventBuilder
import analytics.sections.AnalyticsSection
import banner.LiveScheduleRouter
import com.melvero.mca.go.R
import com.melvero.mca.go.d2p.activities.D2PActivity
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.DownloadItemActions
import com.melvero.mca.gvpclient.model.app.DownloadItemState
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.CheckState
import com.melvero.mca.gvpclient.model.type.MediaType
import download.state.isLicenceValid
import kotlinx.coroutines.flow.distinctUntilChanged
import navigation.Analytics
import navigation.PlaybackLauncher
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import ui.display.DisplayState
import ui.display.isPhone
import util.log.PayTvLog
import java.util.WeakHashMap

class D2PFragment : BaseBindingFragment<GridRecyclerBinding>(), VodItemListener,
    DownloadActionListener, KoinComponent {

    /**
     * Koin-provided view model that holds the playableItems snapshot read by onResume, the network
     * collector and onItemAction, and that performs the queue, pause, resume, remove, retry and
     * licence operations.
     */
    private val downloadsViewModel by viewModel<D2PViewModel>()
    private val analyticsTracker: AnalyticsGlobal by inject()
    private val d2pEvents: DownloadRepository by inject()
    private val applicationChecks: ObserveApplicationChecksStateUseCase by inject()
    /**
     * Stays false until the network-check flow emits, and shouldShowStickyFooter returns false
     * while it is false, so the footer and the "my downloads" button stay hidden until
     * connectivity is confirmed.
     */
    private var hasNetworkAccess = false

    private lateinit var downloadsAdapter: D2pVodAdapter
    /**
     * Holds at most one dialog: showOptionsDialog creates one only while this is null, and
     * dismissOptionsDialog, onItemAction and onClose set it back to null.
     */
    private var optionsDialog: CoverDialogView? = null

    private fun hideActivityOverlay() {
        (activity as? BaseActivity)?.also {
            // The player is made visible only when isLoggedInOrPanic returns false, and nothing
            // happens if the host is not a BaseActivity.
            if (!it.isLoggedInOrPanic()) it.setPlayerVisible()
        }
    }

    private fun dismissOptionsDialog() {
        PayTvLog.d(this)
        optionsDialog?.dismiss()
        optionsDialog = null
    }

    private fun playItem(movie: PlayableItem) {
        hideActivityOverlay()
        PlaybackLauncher.launch(movie, MediaType.MOVIE, false, Breadcrumb())
    }

    private fun openMyDownloads() {
        if (activity != null) {
            // Does nothing while the fragment is detached. Otherwise it opens the channel whose id
            // comes from the config facade.
            LiveScheduleRouter.openChannel(GvpConfigFacade.getChannelId())
        }
    }

    private fun openDetail(selection: PlayableItem) {
        val params = WeakHashMap<String, Any>()
        // The map is filled only when a section exists for the D2P destination. Otherwise the
        // tracked event is still sent, with an empty map.
        AnalyticsSection.from(NavigationDestination.D2P)?.let { section ->
            params["SECTION"] = section.name
            params["CONTENTID"] = selection.id.toString()
            params["CONTENTPRODUCTTYPE"] = selection.sourceProductId.toString()
            params["CONTENTNAME"] = selection.title
        }
        AnalyticsTracker.dispatchTracked(AnalyticsEventType.BROWSE_MYTV_DETAIL, params)
        Analytics.openDetail(selection.id, Breadcrumb(eventType = AnalyticsEventType.BROWSE_DETAIL_VOD))
    }

    /**
     * EVENT DISPATCHER
     */
    private fun handleD2PEvents(event: D2PEvent) {
        // Only ItemUpdated and ItemsUpdated change this screen. The audio, subtitle, size-error
        // and options events are matched and ignored.
        when (event) {
            is ItemUpdated -> onDownloadEvent(event)
            is ItemsUpdated -> onDownloadsEvent(event)
            is SelectAudio -> {}
            is SelectSubtitle -> {}
            is SelectSubtitleAndAudio -> {}
            is SizeError -> {}
            // Matched by equality rather than by type check, so ShowOptions is a single instance.
            ShowOptions -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = onCreateViewBinding(
        GridRecyclerBinding.inflate(inflater, container, false)
    )

    override fun onPause() {
        super.onPause()
        // The timer is cancelled on every pause. It is not restarted here; checkServiceConnection
        // is called again only when the network state changes.
        downloadsViewModel.cancelConnectionRetryTimer()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the list from the view model snapshot on each resume, so changes made while the
        // screen was paused are shown.
        showItems(downloadsViewModel.playableItems)
    }


    // .. region Init UI
    private fun setupRecycler() {
        downloadsAdapter = D2pVodAdapter(context, Breadcrumb(), this)
        binding?.run {
            recyclerView?.apply {
                setStickyFooterEnabled(shouldShowStickyFooter())
                adapter = downloadsAdapter
                // With change animations off, the frequent progress updates rebind rows in place
                // instead of cross-fading them.
                itemAnimator?.also { if (it is SimpleItemAnimator) it.supportsChangeAnimations = false }
            }
        }
    }

    private fun shouldShowStickyFooter(): Boolean {
        if (hasNetworkAccess) {
            // A channel id of -1 means no footer. For example, when online with a configured id,
            // the footer still stays off if the view model finds no channel for that id.
            return GvpConfigFacade.getChannelId() != -1L &&
                    downloadsViewModel.getChannelById(GvpConfigFacade.getChannelId()) != null
        }
        return false
    }
    //.. endregion

    // region Options Dialog
    private fun showOptionsDialog(selection: PlayableItem) {
        PayTvLog.w("showOptionsDialog: ${selection.id}")
        // Repeated taps while a dialog reference exists do not stack dialogs; only the adapter
        // refresh below runs.
        if (optionsDialog == null) {
            optionsDialog =
                CoverDialogFragment.newInstance(selection, true).also {
                    // The item id is truncated to Int for use as the request code.
                    it.setTargetFragment(this@D2PFragment, selection.id.toInt())
                }
            // The dialog is tagged with the item id as a string, and updateOptionsDialog and
            // showItems compare that tag against item ids.
            activity?.showFragmentIfAbsent(
                optionsDialog as DialogFragment,
                selection.id.toString()
            )
        }
        // Runs whether or not a new dialog was created.
        downloadsAdapter.notifyDownloadUpdates()

    }

    private fun updateOptionsDialog(selection: PlayableItem) {
        // Updates progress only when the open dialog belongs to this item and the item has
        // download info.
        optionsDialog?.takeIf { dialog ->
            dialog.tagOrEmpty == selection.id.toString()
        }?.also { dialog ->
            selection.downloadItemInfo?.also { info ->
                dialog.updateProgress(info.state, info.progressUpdating, true)
            }
        }
    }

    // endregion

    private fun onItemChanged(selection: PlayableItem) {
        PayTvLog.w("onItemChanged")
        downloadsAdapter.updateDownloadItem(selection)
        updateOptionsDialog(selection)
        if (shouldShowStickyFooter()) {
            // With the footer enabled, an adapter count of 1 is treated as empty, so the empty
            // state is shown instead of the list.
            if (downloadsAdapter.itemCount == 1) {
                showEmptyState()
                return
            }
        }
        if (downloadsAdapter.itemCount != 0) {
            showList()
        } else {
            showEmptyState()
        }
    }

    private fun onDownloadEvent(selectionChanged: ItemUpdated) {
        PayTvLog.d(selectionChanged.item.title)
        onItemChanged(selectionChanged.item)
    }

    private fun onDownloadsEvent(selectionList: ItemsUpdated) {
        PayTvLog.w("OnDownloadStateItems ${selectionList.items.size}")
        showItems(selectionList.items)
    }

    private fun showItems(items: List<PlayableItem>) {
        // An empty list goes straight to the empty state. The adapter is not cleared, but the
        // recycler is hidden and any dialog is dismissed.
        if (items.isEmpty()) {
            showEmptyState()
            return
        }
        PayTvLog.d(this, items.toString())
        val showFooter = shouldShowStickyFooter()
        binding?.recyclerView?.setStickyFooterEnabled(showFooter)
        // The list is fully replaced rather than diffed, and the footer flag is re-evaluated each
        // time.
        downloadsAdapter.clearItems()
        downloadsAdapter.appendItems(items, showFooter)
        showList()
        // Keeps an open dialog in sync. For example, a dialog tagged "17" gets the state and
        // progress of the item with id 17, and if that item is no longer in the list the dialog is
        // left unchanged.
        optionsDialog?.also { dialog ->
            with(
                items.firstOrNull { it.id.toString() == dialog.tagOrEmpty }?.downloadItemInfo
            ) {
                this?.also {
                    dialog.updateProgress(it.state, it.progressUpdating, true)
                }
            }
        }
    }

    private fun showList() {
        binding?.run {
            context?.also { ctx ->
                binding?.container?.setBackgroundColor(ContextCompat.getColor(ctx, R.color.background_wall_color))
            }
            recyclerView.setVisibleOrGone(true)
            header.root.setVisibleOrGone(false)
        }
    }

    private fun setupRetryButton() {
        binding?.run {
            // The button is wired only when the footer would show, meaning online with a known
            // channel. Otherwise it is hidden and its click listener is removed, so a stale
            // listener cannot fire.
            if (shouldShowStickyFooter()) {
                header.button.apply {
                    setText(R.string.my_downloads)
                    setVisibleOrGone(true)
                    setOnClickListener { openMyDownloads() }
                }
            } else {
                header.button.apply {
                    setVisibleOrGone(false)
                    setOnClickListener(null)
                }
            }
        }
    }

    private fun showEmptyState() {
        binding?.run {
            context?.also { ctx ->
                container.setBackgroundColor(ContextCompat.getColor(ctx, R.color.color_bg))
            }
            header.root.setVisibleOrGone(true)
            header.label.text = getLocalizedString(R.string.my_downloads_empty_title)
            header.subtitle.text = getLocalizedString(R.string.my_downloads_empty_description)
            setupRetryButton()
            recyclerView.setVisibleOrGone(false)
        }
        // Entering the empty state always closes any open options dialog.
        dismissOptionsDialog()
    }

    override fun onStateChanged(state: DisplayState) {
        super.onStateChanged(state)
        PayTvLog.d(this, "onStateChanged ${state.deviceType} portrait:${state.isPortrait}")
        // A phone in landscape keeps the recycler's previous display state.
        if (state.isPhone() && !state.isPortrait) return
        binding?.recyclerView?.apply {
            setDisplayState(state)
        }
    }

    // region events from Views

    override fun onItemActionRequested(
        selection: PlayableItem,
        position: Int,
        contentType: AnalyticsContentType
    ) {
        // Only DOWNLOADED and FAILED items react to this action. Every other state, including
        // missing download info, is ignored.
        when (selection.downloadItemInfo?.state) {
            DownloadItemState.DOWNLOADED.tag -> {
                with(selection) {
                    selection.downloadItemInfo?.let {
                        if (it.isLicenceValid()) {
                            onDownloadRequested(this)
                        } else {
                            playItem(this@with)
                        }
                    } ?: run {
                        playItem(this@with)
                    }
                }
            }

            DownloadItemState.FAILED.tag -> {
                // A failed download is queued again.
                selection.also { downloadsViewModel.onQueue(it) }
            }
        }
    }

    override fun onPlayRequested(selection: PlayableItem?) {
        // A null selection is ignored. Otherwise the options event is tracked and the dialog is
        // opened, the same as in onDownloadRequested.
        selection ?: return
        get<AnalyticsGlobal>().track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.DOWNLOADS_OPTIONS)
                .setPlayableContent(selection)
                .build()
        )
        showOptionsDialog(selection)
    }

    override fun onDownloadRequested(selection: PlayableItem?) {
        selection ?: return
        get<AnalyticsGlobal>().track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.DOWNLOADS_OPTIONS)
                .setPlayableContent(selection)
                .build()
        )
        showOptionsDialog(selection)
    }
    // endregion

    override fun onItemAction(id: Long, item: DownloadItemActions) {
        // The reference is cleared before the action is dispatched, so the next tap creates a new
        // dialog.
        optionsDialog = null
        when (item) {
            DownloadItemActions.PAUSE -> downloadsViewModel.onPausedItems()
            DownloadItemActions.RESUME -> downloadsViewModel.onResumeItems()
            // PLAY and DETAIL look up the id in the view model snapshot. If no item matches,
            // nothing happens.
            DownloadItemActions.PLAY -> downloadsViewModel.playableItems.find {
                it.id == id
            }?.also {
                playItem(it)
            }

            DownloadItemActions.REMOVE -> downloadsViewModel.onRemove(id, true)
            DownloadItemActions.RETRY -> downloadsViewModel.onRetry(id)
            DownloadItemActions.DETAIL -> downloadsViewModel.playableItems.find {
                it.id == id
            }?.also(::openDetail)

            DownloadItemActions.RENEW -> downloadsViewModel.onRenewLicense(id)
            // MYDOWNLOADS is only logged here.
            DownloadItemActions.MYDOWNLOADS -> PayTvLog.w("MyDownloads $item")
        }
    }

    override fun onClose() {
        // Only the reference is dropped; dismissal is left to the dialog itself.
        optionsDialog = null
    }

    override fun onCoverClick() {
        openMyDownloads()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view?.apply {
            // The root view takes focus so that its key listener receives the back key.
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener { _: View, keyCode: Int, event ->
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // If the host is not a D2PActivity, opened defaults to true and the whole task
                    // is finished. The listener returns true for every key, so all key events stop
                    // at this view.
                    val opened = (activity as? D2PActivity)?.isInteractionOpen() ?: true
                    if (opened) activity?.finishAffinity()
                    else activity?.onBackPressed()
                }
                true
            }
        }
        setupRecycler()
        // The comparator treats emissions with the same network value as equal, so this block runs
        // only when the network check state changes.
        launchAndCollect(applicationChecks.state().distinctUntilChanged { old, new ->
            old.network == new.network
        }) {
            hasNetworkAccess =
                it.network == CheckState.CHECKED && !GvpConfigFacade.isOfflineBlocked()
            PayTvLog.w("hasNetworkAccess: ${hasNetworkAccess}")
            showItems(downloadsViewModel.playableItems)
            // Passes true only while the network check is still CHECKING.
            downloadsViewModel.checkServiceConnection(it.network == CheckState.CHECKING)
        }
        // Repository events go to handleD2PEvents for as long as launchAndCollect keeps the
        // collection running.
        launchAndCollect(d2pEvents.sharedEvents, body = ::handleD2PEvents)
        analyticsTracker.track(AnalyticsEventBuilder().setEventType(AnalyticsGlobalEventType.MY_DOWNLOADS).build())
    }


    companion object {
        fun create(): D2PFragment {
            return D2PFragment()
        }
    }
}
