/*
 * Keeps the detail screen's tertiary label and an optional cover dialog in step with the D2P
 * download state that the detail view model emits. attachFragment stores the fragment, its
 * episodes adapter and the view model. It also subscribes to two LiveData streams: observeStates
 * feeds processD2PItemsState, and observeSelectedItems feeds processCurrentD2PItemState. Each
 * update rewrites or clears the label and, when an open cover dialog's tag matches the item id,
 * pushes the state and progress into that dialog. The dialog's user actions return through
 * onItemAction and onClose, and onItemAction forwards the chosen action to the view model.
 */
package app.detail3

import app.channel3.showFragmentIfAbsent
import app.d2p.fragments.CoverDialogFragment
import app.d2p.fragments.CoverDialogView
import app.d2p.fragments.DownloadActionListener
import app.detail2.DetailState
import app.detail2.UnifiedDetailFragment
import app.download2.getErrorMessage
import app.format.formatWithArgs
import app.livechannel.ui.D2PActionListener
import app.livedetail.UnifiedDetailViewModel
import app.resources.getStringWithParams
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.DownloadItemActions
import com.melvero.mca.gvpclient.model.app.DownloadItemInfo
import com.melvero.mca.gvpclient.model.app.DownloadItemState
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.isMovieType
import download.state.isFailed
import download.state.isLicenceValid
import org.koin.core.component.KoinComponent
import util.log.PayTvLog

class D2PDownloadDelegate : DownloadActionListener, KoinComponent {

    /**
     * Set only by attachFragment; while it is null, label updates and dialog creation are silently
     * skipped.
     */
    private var fragment: UnifiedDetailFragment? = null
    /**
     * The fragment's episodes adapter, which is told about the selected episode and about every
     * refreshed episode list.
     */
    private var listener: D2PActionListener? = null

    /**
     * Receives the download actions chosen in the cover dialog; assigned in attachFragment.
     */
    private var viewModel: UnifiedDetailViewModel? = null

    /**
     * At most one cover dialog is tracked at a time; its tag string is parsed back to a Long to
     * decide which item updates it should receive.
     */
    private var coverDialog: CoverDialogView? = null

    private fun createCoverDialog(playableItem: PlayableItem): CoverDialogView {
        val dialog = CoverDialogFragment.newInstance(playableItem, showAnimation = false)
        // The request code is the item id narrowed to Int; setListener(this) routes onItemAction
        // and onClose back to this delegate.
        dialog.setTargetFragment(fragment, playableItem.id.toInt())
        dialog.setListener(this)
        return dialog
    }

    //logica di updating toggle download e in dialog download
    private fun processCurrentD2PItemState(state: DetailState) {
        // Fed by observeSelectedItems: the movie state or the currently selected episode, plus the
        // request to open the dialog.
        PayTvLog.log("$state")
        when (state) {

            //aggiorna label quando arriva il d2p di un item
            is DetailState.UpdateD2PMovieState -> {
                state.playableItem.downloadItemInfo?.let {
                    // Movies pass -1 as the season because updateLabel never uses the season for
                    // movies.
                    updateLabel(it, true, -1)
                } ?: run {
                    // With no download info the label is emptied, so text from a previously shown
                    // item cannot linger.
                    clearLabel()
                }
                // Runs even after clearLabel; with null info a matching dialog receives the
                // UNKNOWN tag and progress 0.
                updateDialogProgress(
                    state.playableItem.id,
                    state.playableItem.downloadItemInfo
                )
            }
            is DetailState.UpdateD2PRelevantEpisodeState -> {
                // Episode states notify the adapter of the selected episode before the label is
                // rewritten.
                listener?.onActionSelected(state.playableItem)
                state.playableItem.downloadItemInfo?.let {
                    updateLabel(it, false, state.seasonNumber)
                } ?: run {
                    clearLabel()
                }
                updateDialogProgress(
                    state.playableItem.id,
                    state.playableItem.downloadItemInfo
                )
            }
            is DetailState.UpdateD2PEpisodeState -> {
                listener?.onActionSelected(state.playableItem)
                state.playableItem.downloadItemInfo?.let {
                    updateLabel(it, false, state.seasonNumber)
                } ?: run {
                    clearLabel()
                }
                updateDialogProgress(
                    state.playableItem.id,
                    state.playableItem.downloadItemInfo
                )
            }
            is DetailState.GoToD2PActionDialogState -> {
                // Opens the dialog only; if one is already tracked the request is just logged.
                showCoverDialog(state.playableItem)
            }
            else -> PayTvLog.log("$state")
        }
    }

    private fun processD2PItemsState(state: DetailState) {
        // Fed by observeStates; unlike the selected-item handler, it processes whole episode-list
        // updates.
        PayTvLog.log("$state")

        when (state) {
            //aggiorna label quando arriva il d2p di un item
            is DetailState.UpdateD2PMovieState -> {
                state.playableItem.downloadItemInfo?.let {
                    updateLabel(it, true, -1)
                } ?: run {
                    clearLabel()
                }
                updateDialogProgress(
                    state.playableItem.id,
                    state.playableItem.downloadItemInfo
                )
            }
            is DetailState.UpdateD2PEpisodeListState -> {
                // The adapter receives the full list, then the dialog looks for its own item
                // within it.
                listener?.onItemListUpdated(state.playableItemList)
                updateDialogFromItems(state.playableItemList)
            }
            else -> PayTvLog.log("$state")
        }
    }

    private fun showCoverDialog(playableItem: PlayableItem) {
        // The reference is reset only by onItemAction or onClose, so a second request while a
        // dialog is tracked does nothing.
        if (coverDialog == null) {
            fragment?.let {
                coverDialog = createCoverDialog(playableItem)
                it.activity?.showFragmentIfAbsent(
                    coverDialog as CoverDialogFragment,
                    playableItem.id.toString()
                )
            }
        } else {
            PayTvLog.log("already dialog fragment")
        }
    }

    private fun updateDialogProgress(id: Long, d2pInfo: DownloadItemInfo?) {
        coverDialog?.let {
            // For example, a tag of "42" matches an update for id 42; a non-numeric tag parses to
            // null and never matches.
            if (it.tagOrEmpty.toLongOrNull() == id) {
                val state = d2pInfo?.state ?: DownloadItemState.UNKNOWN.tag
                it.updateProgress(state, d2pInfo?.progressUpdating ?: 0, false)
            } else {
                PayTvLog.log("no matching id $id")
            }
        } ?: run {
            PayTvLog.log("no dialog created")
        }
    }

    private fun updateDialogFromItems(playableItemList: List<PlayableItem>) {
        coverDialog?.let {
            // Takes the first list item whose id equals the dialog's parsed tag; with no match the
            // dialog is left unchanged.
            val item = playableItemList.firstOrNull { item ->
                item.id == it.tagOrEmpty.toLongOrNull()
            }
            item?.let { playableItem ->
                val state = playableItem.downloadItemInfo?.state ?: DownloadItemState.UNKNOWN.tag
                val progress = playableItem.downloadItemInfo?.progressUpdating ?: 0
                it.updateProgress(state, progress, false)
            } ?: run {
                PayTvLog.log("no matching id")
            }

        } ?: run {
            PayTvLog.log("no dialog")
        }
    }

    private fun updateLabel(
        d2pInfo: DownloadItemInfo?,
        isMovie: Boolean,
        season: Int
    ) {
        // Does nothing if the binding or label view is absent; a null result from the chain below
        // clears the text.
        fragment?.detailBinding?.labelTertiary?.apply {
            this.text = d2pInfo?.let {
                // For movies a valid licence is checked first and wins over a failed state; a
                // failed movie shows its error message, or null when errorStatus is missing.
                if (isMovie && it.isLicenceValid()) {
                    getStringWithParams(R.string.available_download)
                } else if (isMovie && it.state.isFailed()) {
                    it.errorStatus?.let { erroStatus ->
                        erroStatus.getErrorMessage()
                    }
                } else if (!isMovie) {
                    // Episodes show the season text for both a valid licence and a failure, e.g.
                    // season 3 is formatted into the available_download_stagionua string; any
                    // other state yields null.
                    if (!isMovie && (it.isLicenceValid() || it.state.isFailed())) {
                        formatWithArgs(getStringWithParams(R.string.available_download_stagionua), season)
                    } else {
                        // non entra in nessuno dei casi della stagione
                        null
                    }
                } else {
                    // non entra in nessuno dei casi del movie
                    null
                }
            }
        }
    }

    private fun updateSeasonLabel(item: BFFItem, d2pInfo: DownloadItemInfo?) {
        if (item.isMovieType()) {
            updateLabel(d2pInfo, isMovie = true, season = -1)
        } else {
            // Series use the first season flagged isRelevant, or -1 when seasons is null or no
            // season is flagged.
            updateLabel(d2pInfo, isMovie = false, season = item.seasons?.find {
                it.isRelevant
            }?.seasonNumber ?: -1)
        }
    }

    private fun clearLabel() {
        fragment?.detailBinding?.labelTertiary?.text = null
    }

    override fun onItemAction(itemId: Long, action: DownloadItemActions) {
        // Only the reference is dropped here, not the dialog itself, so a later
        // GoToD2PActionDialogState can open a new one.
        coverDialog = null
        viewModel?.onDownloadAction(
            itemId,
            action
        )
    }

    override fun onClose() {
        // Dismisses the dialog and forgets it, which allows showCoverDialog to create another.
        coverDialog?.dismiss()
        coverDialog = null
    }

    fun attachFragment(fragment: UnifiedDetailFragment) {
        this.fragment = fragment
        listener = this.fragment?.episodesAdapter
        fragment.detailViewModel.let {
            // Both observers are bound to viewLifecycleOwner, so this must be called once the
            // fragment's view exists; they stop when the view is destroyed.
            it.observeStates().observe(fragment.viewLifecycleOwner) { state ->
                processD2PItemsState(state)
            }
            it.observeSelectedItems().observe(fragment.viewLifecycleOwner) { state ->
                processCurrentD2PItemState(state)
            }
            viewModel = it
        }

    }

    fun updateItemState(itemInfo: DownloadItemInfo?, item: BFFItem) {
        // Public entry point for pushing one item's info directly: null clears the label,
        // otherwise the item's type decides whether movie or season text is used.
        if (itemInfo != null) {
            updateSeasonLabel(item, itemInfo)
        } else {
            clearLabel()
        }
    }

}
