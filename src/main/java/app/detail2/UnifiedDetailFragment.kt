/*
 * Shows one detail screen driven entirely by UnifiedDetailViewModel. The companion's argument keys
 * feed a lazy DeepLinkInfo and the view model's parameters. onViewCreated sets up the episode list
 * and attaches the three delegates. It then collects the view model's flows and LiveData for the
 * lifetime of the view: data state goes to render(), actions become the Compose button row,
 * loading toggles the spinner, and the Amazon and external flows open an interstitial or an Amazon
 * flow. render() passes each state to the send-to-TV and download delegates and fills the episode
 * list.
 */
package app.detail2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.amazon.AmazonDelegate
import app.deeplink.DeepLinkInfo
import app.detail3.D2PDownloadDelegate
import app.detail3.PurchaseDelegate
import app.detail3.Send2TVDelegate
import app.livechannel.ui.D2PActionListener
import app.livedetail.UnifiedDetailViewModel
import app.security.launchAndCollect
import app.store.button.toButtonModels
import app.ui.binding.FragmentUnifiedDetailBinding
import com.bumptech.glide.Glide
import detail.delegates.AmazonAction
import detail.delegates.DetailFlow
import interstitial2.InterstitialDialogFragment
import kotlinx.coroutines.launch
import com.melvero.mca.gvpclient.model.app.PlayableItem
import compose.button.ButtonRow
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.TypeQualifier
import ui.display.isTablet

/**
 * The unified detail of a VoD item, a series or a recording: its poster, title, buttons, synopsis
 * and episodes, as UnifiedDetailViewModel publishes them. The purchase, download and send-to-TV
 * parts of the screen are the app/detail3 delegates, attached once the view exists.
 */
class UnifiedDetailFragment : BaseDetailFragment<FragmentUnifiedDetailBinding>() {

    companion object {
        /**
         * These keys are shared by the two argument builders and by the readers in deepLinkInfo
         * and detailViewModel.
         */
        private const val KEY_PID = "pid"
        private const val KEY_TRACK_ID = "trackId"
        private const val KEY_UX_REFERENCE = "uxReference"
        private const val KEY_AUTOPLAY = "autoPlay"
        private const val KEY_VOUCHER = "voucher"
        private const val KEY_SOCIAL_SHARE = "isSocialShare"
        private const val KEY_RELEVANT_PID = "relevantPid"
        private const val KEY_SCHEDULED = "scheduled"

        /**
         * A null isSocialShare is stored as false. trackId, uxReference and voucher may be stored
         * as null.
         */
        fun buildArguments(pidDetail: String, trackId: String?, uxReference: String?, autoPlay: Int,
                           voucher: String?, isSocialShare: Boolean?): Bundle = bundleOf(
            KEY_PID to pidDetail,
            KEY_TRACK_ID to trackId,
            KEY_UX_REFERENCE to uxReference,
            KEY_AUTOPLAY to autoPlay,
            KEY_VOUCHER to voucher,
            KEY_SOCIAL_SHARE to (isSocialShare ?: false),
        )

        /**
         * Recording arguments carry no track id, UX reference, autoplay or voucher. The readers
         * turn these into empty strings, or a null autoplay.
         */
        fun buildRecordingArguments(recordingPid: String, relevantPid: String, scheduled: Boolean): Bundle = bundleOf(
            KEY_PID to recordingPid,
            KEY_RELEVANT_PID to relevantPid,
            KEY_SCHEDULED to scheduled,
        )

        fun newInstance(bundle: Bundle): UnifiedDetailFragment = UnifiedDetailFragment().apply { arguments = bundle }
    }

    private val deepLinkInfo by lazy {
        // Without arguments, an empty bundle gives a DeepLinkInfo whose pid is null.
        val args = arguments ?: Bundle()
        // A missing autoplay is stored as no autoplay, so the deep link's play action stays off.
        DeepLinkInfo(
            pid = args.getString(KEY_PID),
            autoplay = args.getInt(KEY_AUTOPLAY, 0).takeIf { it != 0 },
            voucher = args.getString(KEY_VOUCHER),
        )
    }

    val detailViewModel: UnifiedDetailViewModel by viewModel(qualifier = TypeQualifier(UnifiedDetailViewModel::class)) {
        // The arguments go in the order activity, deep link, track id, UX reference, with a
        // missing id or reference passed as "".
        parametersOf(
            requireActivity(),
            deepLinkInfo,
            arguments?.getString(KEY_TRACK_ID) ?: "",
            arguments?.getString(KEY_UX_REFERENCE) ?: "",
        )
    }

    /** The screen's view binding, the one the delegates write their labels on. */
    val detailBinding: FragmentUnifiedDetailBinding? get() = binding

    /**
     * Created in onViewCreated and cleared in onDestroyView, so it is null whenever there is no
     * view.
     */
    var episodesAdapter: EpisodesAdapter? = null
        private set

    private val downloadDelegate = D2PDownloadDelegate()
    private val purchaseDelegate = PurchaseDelegate()
    /**
     * Lazy, so it is built on first use in onViewCreated, not when the fragment is constructed.
     */
    private val send2TVDelegate by lazy { Send2TVDelegate(scope.get()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        onCreateViewBinding(FragmentUnifiedDetailBinding.inflate(inflater, container, false))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = EpisodesAdapter()
        episodesAdapter = adapter
        // If the binding is null, the list gets no adapter, but the field still holds one for
        // render().
        binding?.detailEpisodes?.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // The delegates are attached before any collection starts, so the first render already has
        // them ready.
        downloadDelegate.attachFragment(this)
        purchaseDelegate.initPurchase(this)
        send2TVDelegate.attachFragment(this)

        viewLifecycleOwner.launchAndCollect(detailViewModel.dataState) { state -> render(state) }
        viewLifecycleOwner.launchAndCollect(detailViewModel.actionsState) { actions ->
            binding?.detailButtons?.setContent {
                // The row is recomposed with each new list of actions. Presses go back to the view
                // model's onButtonAction.
                ButtonRow(actions.toButtonModels(detailViewModel::onButtonAction, null), uiState.isTablet())
            }
        }
        // A tag's result (watchlist, follow) changes the item's tags, which its buttons follow: the detail is loaded again.
        detailViewModel.tagEvents.observe(viewLifecycleOwner) {
            detailViewModel.dataState.value.bffItemOf?.let { item -> viewLifecycleOwner.lifecycleScope.launch { detailViewModel.refreshDetail(item) } }
        }
        // The download delegate keeps the item's download state: the buttons are mapped again on its updates, so the
        // play button's download event reads it (a downloaded film's second press opens its options).
        detailViewModel.observeSelectedItems().observe(viewLifecycleOwner) {
            detailViewModel.dataState.value?.let { state -> detailViewModel.mutableActionsStateFlow.value = detailViewModel.mapActions(state) }
        }
        viewLifecycleOwner.launchAndCollect(detailViewModel.loadingState) { loading ->
            binding?.detailLoading?.isVisible = loading == LoadingState.ShowLoading
        }
        // The Amazon and distributor buttons' events: the Amazon page, the distributor's interstitial or the Amazon flow.
        viewLifecycleOwner.launchAndCollect(detailViewModel.amazonActions) { action ->
            when (action) {
                is AmazonAction.OpenAmazonUrl -> AmazonDelegate.openAmazonUrl(action.pid, action.externalUrl, viewLifecycleOwner.lifecycleScope)
                is AmazonAction.ShowAmazonInterstitial -> showInterstitial("Amazon", action.pid, action.externalUrl)
                is AmazonAction.ShowAmazonFlow -> AmazonDelegate.startFlow(requireActivity(), action.externalUrl.orEmpty(), action.isSubscription)
            }
        }
        // The distributor comes from the flow here, while the Amazon action path above always
        // names "Amazon".
        viewLifecycleOwner.launchAndCollect(detailViewModel.externalFlow) { flow ->
            when (flow) {
                is DetailFlow.ShowInterstitial -> showInterstitial(flow.distributor, flow.pid, flow.externalUrl)
                is DetailFlow.ShowAmazonFlow -> AmazonDelegate.startFlow(requireActivity(), flow.externalUrl.orEmpty(), flow.isSubscription)
            }
        }
    }

    private fun showInterstitial(distributor: String, pid: String, externalUrl: String?) {
        // Shown on the parent fragment manager under a fixed tag.
        InterstitialDialogFragment.newInstance(distributor, pid, externalUrl).show(parentFragmentManager, "INTERSTITIAL_DIALOG")
    }

    /**
     * The title, description and poster are set for every state first. An error state then writes
     * its message over the title.
     */
    private fun render(state: DetailState2?) {
        val binding = binding ?: return
        val item = state.bffItemOf
        binding.detailTitle.text = item?.title
        binding.detailDescription.text = item?.description
        item?.image?.url?.let { Glide.with(this).load(it).into(binding.detailPoster) }
        when (state) {
            is DetailState2.SingleDetail -> {
                send2TVDelegate.showSend2TVState(state.playableItem, state.send2tvInfo)
                // A single item has no episodes, so the list is emptied in case an earlier series
                // state had filled it.
                downloadDelegate.updateItemState(state.playableItem.downloadItemInfo, state.item)
                episodesAdapter?.submit(emptyList())
            }
            is DetailState2.SeriesDetail -> {
                send2TVDelegate.showSeriesSend2TVState(state.item, state.relevantEpisodePlayableItem,
                    state.episodes.map { it.playableItem }, state.send2tvInfo)
                // For a series, the download state follows the relevant episode, which may be
                // null.
                downloadDelegate.updateItemState(state.relevantEpisodePlayableItem?.downloadItemInfo, state.item)
                episodesAdapter?.submit(state.episodes.map { it.playableItem })
            }
            is DetailState2.ErrorDataState -> binding.detailTitle.text = state.error.message
            // A null state changes nothing beyond the shared fields above.
            null -> Unit
        }
    }

    /**
     * These screen lifecycle hooks do nothing on this screen.
     */
    override fun onEnterScreen() = Unit

    override fun onResumeScreen() = Unit

    override fun onLeaveScreen() = Unit

    override fun onDestroyView() {
        // The adapter is dropped before the view is torn down, so a late render() finds none.
        episodesAdapter = null
        super.onDestroyView()
    }

    /** The series' episodes with their download state; the download delegate pushes updates. */
    class EpisodesAdapter : RecyclerView.Adapter<EpisodesAdapter.Holder>(), D2PActionListener {

        class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

        private var items: List<PlayableItem> = emptyList()

        fun submit(episodes: List<PlayableItem>) {
            items = episodes
            notifyDataSetChanged()
        }

        override fun onActionSelected(playableItem: PlayableItem) {
            // The episode is matched by id. An id not in the list changes nothing.
            val index = items.indexOfFirst { it.id == playableItem.id }
            if (index >= 0) {
                items = items.toMutableList().also { it[index] = playableItem }
                notifyItemChanged(index)
            }
        }

        override fun onItemListUpdated(playableItems: List<PlayableItem>) {
            // Only the download info of the listed episodes changes; the list keeps its order.
            val updated = playableItems.associateBy { it.id }
            // Episodes the update does not name keep their old object, and ids not already in the
            // list are not added. For example, an update for B of A, B, C replaces only B.
            items = items.map { updated[it.id] ?: it }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val episode = items[position]
            // Only the title is drawn, so a download-state update redraws the same text.
            holder.text.text = episode.title
        }
    }
}
