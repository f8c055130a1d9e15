/*
 * Shows one channel's playlist as a vertical list of covers, with empty, error and loading views
 * and a retry button. onCreate resolves the channel from the id argument through the
 * fragment-scoped tag view model. Each resume and each retry click then asks the activity-shared
 * playlist view model to start that channel's playlist. Public methods let callers push content,
 * errors, loading and pid selection into the views and adapter. Meanwhile the fragment collects
 * the tag view model's state to update tags, and adapter actions are sent to both view models.
 */
package playlist.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.channel3.makeGone
import app.channel3.makeVisible
import app.security.launchAndCollect
import app.playlist.PlaylistActivityViewModel
import app.playlist.PlaylistViewModel2
import app.playlist.TagUiState
import app.resources.getStringWithParams
import app.ui.binding.ListContainerBinding
import app.ui.grid.BaseBindingFragment
import com.melvero.mca.go.R
import com.melvero.mca.go.playlist.activities.PlaylistActivity
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ui.cover.CoverAdapter
import util.log.PayTvLog

class PlaylistFragment : BaseBindingFragment<ListContainerBinding>(), CoverAdapter.CoverActionListener {

    /**
     * The adapter gets this fragment as its listener and reads genreHandler and actionHandler from
     * it.
     */
    private val adapter by lazy { CoverAdapter(this) }

    /**
     * This is read only in setupViews, so it must be set before onViewCreated to reach the list.
     * Later calls are stored but not attached.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * These view lookups are lazy, so each keeps whatever the binding gave on first access,
     * including null.
     */
    val recyclerView by lazy { binding?.list }
    private val loadingContainer by lazy { binding?.container }
    private val errorBinding by lazy { binding?.footer }
    private val emptyView by lazy { errorBinding?.container }
    private val footerView by lazy { binding?.controls }
    private val errorContainer by lazy { footerView?.linearTitle }
    private val titleView by lazy { footerView?.title }
    private val subtitleView by lazy { footerView?.subtitle }
    private val actionButton by lazy { footerView?.description }

    /**
     * This stays null when no id argument was given, and loadChannel then does nothing.
     */
    private var channel: QuadezoChannel? = null

    // Shared with the hosting activity
    private val playlistViewModel: PlaylistActivityViewModel by activityViewModel()

    /**
     * Scoped to this fragment and built with the hosting activity as its parameter.
     */
    private val tagViewModel: PlaylistViewModel2 by viewModel { parametersOf(activity) }

    private val actionCallback: (CoverAdapter.CoverAction) -> Unit = { action: CoverAdapter.CoverAction ->
        handleAction(action)
    }
    private val stringCallback: (String) -> Unit = { text ->
        handleText(text)
    }
    /**
     * Genre strings from the adapter end up in handleText, which requests the next page for that
     * text.
     */
    override val genreHandler: (String) -> Unit
        get() = stringCallback

    override val actionHandler: (CoverAdapter.CoverAction) -> Unit
        get() = actionCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PayTvLog.d()
        // newInstance stores a null id as-is, so getString returns null here and the lookup is
        // skipped.
        arguments?.getString(ARG_CHANNEL_ID)?.let { id ->
            channel = tagViewModel.getChannel(id)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        PayTvLog.d()
        return onCreateViewBinding(
            ListContainerBinding.inflate(inflater, container, false)
        )
    }

    override fun onResume() {
        PayTvLog.d()
        super.onResume()
        // Runs on every resume, so returning to the fragment starts the playlist again.
        loadChannel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PayTvLog.d()
        super.onViewCreated(view, savedInstanceState)
        // The adapter and layout manager are set up before the state collection begins.
        setupViews()
        observeViewModels()
    }

    fun hideLoadingView() {
        loadingContainer.makeGone()
    }

    fun selectPid(pid: String) {
        PayTvLog.d()
        adapter.selectPid(pid)
    }

    /**
     * The loading container is left as is, so callers hide it separately with hideLoadingView. The
     * list is scrolled back to position 0 after each replacement.
     */
    fun showContent(items: List<CoverContent>, showButton: Boolean) {
        PayTvLog.d("Items size: ${items.size}")
        emptyView.makeGone()
        errorContainer.makeGone()
        recyclerView?.let { recycler ->
            recycler.makeVisible()
            adapter.setShowFooter(showButton)
            adapter.setItems(items)
            recycler.scrollToPosition(0)
        }
    }

    /**
     * This hides the list and shows the error container from the controls binding, whose retry
     * button setupViews wired up.
     */
    fun showErrorStateView() {
        PayTvLog.d()
        emptyView.makeGone()
        errorContainer.makeVisible()
        recyclerView.makeGone()
    }

    fun removeItem(pid: String) {
        adapter.updateCurrentPid(pid)
    }

    fun setScrollListener(listener: RecyclerView.OnScrollListener?) {
        scrollListener = listener
    }

    fun markItemSelected(pid: String?) {
        adapter.clearCurrentPid(pid)
    }

    private fun setupViews() {
        PayTvLog.d()
        recyclerView?.let { recycler ->
            recycler.makeVisible()
            recycler.layoutManager = LinearLayoutManager(recycler.context, RecyclerView.VERTICAL, false)
            recycler.adapter = adapter
            scrollListener?.let { recycler.addOnScrollListener(it) }
        }

        // The empty-state texts and the retry click handler are set once each time the view is
        // created.
        titleView?.text = getStringWithParams(R.string.no_content_title)
        subtitleView?.text = getStringWithParams(R.string.no_content_subtitle)
        actionButton?.apply {
            text = getStringWithParams(R.string.title_retry_load_data)
            setOnClickListener { onActionClick() }
        }
    }

    private fun observeViewModels() {
        PayTvLog.d()
        launchAndCollect(tagViewModel.state) { state ->
            PayTvLog.d(state.toString())
            dispatchTagState(state)
        }
    }

    fun showLoading() {
        loadingContainer?.makeVisible()
    }

    /**
     * This clears the adapter but keeps the list visible, so an empty list shows until showContent
     * supplies items.
     */
    fun showResults() {
        PayTvLog.d()
        emptyView?.makeGone()
        errorContainer?.makeGone()
        recyclerView?.let {
            it.makeVisible()
            adapter.clearItems()
        }
    }

    private fun loadChannel() {
        channel?.let { playlistViewModel.startPlaylist(it) }
    }

    private fun onActionClick() {
        // Retry reuses the resume path and restarts the same channel's playlist.
        loadChannel()
    }

    override fun onVisibilityChanged(hidden: Boolean) {
        PayTvLog.d()
        (activity as? PlaylistActivity)?.onFragmentHiddenChanged(hidden)
    }

    private fun handleAction(action: CoverAdapter.CoverAction) {
        // The playlist view model receives each action before the tag view model does.
        playlistViewModel.handleScreenAction(action)
        tagViewModel.onAction(action)
    }

    private fun handleText(text: String) {
        playlistViewModel.loadNextPage(text)
    }

    private fun dispatchTagState(state: TagUiState) {
        PayTvLog.d(state.toString())
        when (state) {
            // The Empty state changes nothing, and only Success updates a cover's tag in the
            // adapter.
            TagUiState.Empty -> Unit
            is TagUiState.Success -> {
                adapter.updateTag(state.coverContent, state.tagType, state.tagValue)
            }
        }
    }

    companion object {

        private const val ARG_CHANNEL_ID = "channelPid"

        @JvmStatic
        fun newInstance(channelPid: String?): PlaylistFragment = PlaylistFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_CHANNEL_ID, channelPid)
            }
        }
    }
}
