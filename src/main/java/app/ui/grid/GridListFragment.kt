/*
 * Base for fragments that show a paged grid of items from a GridBaseViewModel. onViewCreated wires
 * the recycler view with the subclass's adapter and a scroll listener that reports positions to
 * the view model. It then observes the view model's content and switches between the grid, an
 * empty message and an error message whose retry link reloads. Display-state changes from the base
 * class go to the grid, except for phones in landscape. Protected helpers let subclasses drive a
 * separate status box with a retry view and storage labels, and read the visible positions.
 */
package app.ui.grid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog6.CoverListAdapter
import app.channel3.setStorageSpace
import app.channel3.setUnknownLabel
import app.channel3.makeGone
import app.channel3.makeVisible
import app.content2.ContentState
import app.resources.getStringWithParams
import app.ui.binding.GridScreenBinding
import ui.display.DisplayState
import ui.display.isPhone
import app.viewmodel2.GridBaseViewModel
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.recyclerViews.GridRecyclerView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.StorageType
import com.melvero.mca.gvpclient.model.interfaces.Item

abstract class GridListFragment<T : Item> : BaseBindingFragment<GridScreenBinding>() {

    companion object {}

    /**
     * Supplied by the subclass. It must be ready by onViewCreated, because the scroll listener,
     * the content observer and the retry click all read it.
     */
    abstract val viewModel: GridBaseViewModel<T>

    /**
     * Each view below is read from the current binding on every access, so a recreated view is
     * the one used; null while there is no view.
     */
    private val recyclerView: GridRecyclerView? get() = binding?.gridRecyclerView

    private val contentLayout: ConstraintLayout? get() = binding?.threeTextBox?.container

    private val errorView: DecoratorTextView? get() = binding?.threeTextBox?.subtitleText

    private val emptyView: DecoratorTextView? get() = binding?.threeTextBox?.durationText

    private val retryView: DecoratorTextView? get() = binding?.threeTextBox?.titleText

    /**
     * Called once per view creation. A null result leaves the grid without an adapter, and
     * showContent then appends nothing.
     */
    abstract fun createAdapter(): CoverListAdapter<T>?

    private fun setupRecyclerView() {
        recyclerView?.let { grid ->
            grid.setAdapter(createAdapter())

            grid.setHasFixedSize(false)
            // Removes any listener already on the grid, so the grid carries only the listener
            // added below.
            grid.clearOnScrollListeners()

            grid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Stops a fling as soon as it starts settling, so the grid moves only while it
                    // is dragged.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        grid.stopScroll()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                    // On every scroll callback, the first visible position is passed as
                    // visibleItemCount and the count of laid-out children as totalItemCount.
                    val visibleItemCount = layoutManager.findFirstVisibleItemPosition()
                    val totalItemCount = layoutManager.childCount
                    viewModel.loadMoreIfNeeded(totalItemCount, visibleItemCount)
                }
            })
        }
    }

    /**
     * Any other ContentState leaves the views as they are.
     */
    private fun handleUiState(state: ContentState<T>) {
        when (state) {
            is ContentState.ShowContents -> showContent(state.items, state.hasNextPage)
            is ContentState.Idle -> showEmptyState()
            is ContentState.ShowError -> showErrorState()
            else -> Unit
        }
    }

    /**
     * Aligns the status box with the grid's side spacing. With a spacing of 16 the box gets 16 on
     * the left and right and 0 on top and bottom. A spacing of 0, or no grid, keeps its current
     * padding.
     */
    private fun applyContentPadding() {
        val spacing = recyclerView?.spacing ?: 0
        if (spacing != 0) {
            contentLayout?.setPadding(spacing, 0, spacing, 0)
        }
    }

    private fun showContent(items: List<T>, hasNextPage: Boolean) {
        binding ?: return

        binding?.scrollView?.makeVisible()
        binding?.loadingView?.makeGone()
        binding?.includeHeaderImageTextBox?.subtitle?.makeGone()

        // Applies the source's current display state before appending. Items are added to what the
        // adapter already holds, together with whether another page follows.
        recyclerView?.ensureDisplayState(uiState)

        (recyclerView?.adapter as? CoverListAdapter<T>)?.appendItems(items, hasNextPage)
    }

    private fun showErrorState() {
        binding ?: return

        binding?.scrollView?.makeGone()
        binding?.loadingView?.makeGone()
        binding?.includeHeaderImageTextBox?.subtitle?.makeVisible()

        // The header box shows an error title, and its description becomes a retry link that asks
        // the view model to reload.
        binding?.includeHeaderImageTextBox?.title?.text = getStringWithParams(R.string.error_retrieving_data)

        binding?.includeHeaderImageTextBox?.description?.let { durationText ->
            durationText.makeVisible()
            durationText.text = getStringWithParams(R.string.retry)
            // Each error replaces the previous listener, so one tap fires exactly one reload.
            durationText.setOnClickListener {
                viewModel.reloadContent()
            }
        }
    }

    private fun showEmptyState() {
        binding ?: return

        binding?.scrollView?.makeGone()
        binding?.loadingView?.makeGone()
        binding?.includeHeaderImageTextBox?.subtitle?.makeVisible()
        binding?.includeHeaderImageTextBox?.title?.text = getStringWithParams(R.string.no_content_to_show)
        // Hides the retry description that an earlier error may have shown.
        binding?.includeHeaderImageTextBox?.description?.makeGone()
    }

    override fun onStateChanged(state: DisplayState) {
        super.onStateChanged(state)
        // Phones in landscape keep the grid's previous display state. Every other state, including
        // a phone in portrait, is passed to the grid.
        if (state.isPhone() && !state.isPortrait) {
            return
        }

        recyclerView?.setDisplayState(state)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // False leaves attaching to the container to the fragment manager, which avoids adding the
        // view twice.
        return onCreateViewBinding(GridScreenBinding.inflate(inflater, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the observer is registered, because showContent appends through the
        // adapter created here.
        setupRecyclerView()

        applyContentPadding()

        viewModel.content.observe(viewLifecycleOwner) { state ->
            handleUiState(state)
        }
    }

    protected fun scrollToTop() {
        binding?.scrollView?.smoothScrollTo(0, 0)
    }

    protected fun disableRetryButton() {
        // Only disables the view; its text, listener and visibility stay unchanged.
        retryView?.isEnabled = false
    }

    protected fun hideRetryButton() {
        retryView?.makeGone()
    }

    /**
     * Each call replaces the text and click listener and re-enables the view, which undoes
     * disableRetryButton.
     */
    protected fun showRetryButton(resource: Int, onClickButton: () -> Unit) {
        retryView?.let { view ->
            view.text = getStringWithParams(resource)
            view.isEnabled = true
            view.setOnClickListener {
                onClickButton.invoke()
            }

            view.makeVisible()
        }
    }

    protected fun hideContentLayout() {
        contentLayout?.makeGone()
    }

    protected fun showStorageStatus(available: Long, state: StorageType) {
        // Both labels are set before the box is made visible, so it appears with its text already
        // in place.
        errorView?.let { view ->
            view.setUnknownLabel()
        }

        emptyView?.let { view ->
            view.setStorageSpace(available, state)
        }

        contentLayout?.makeVisible()
    }

    protected fun getFirstVisibleItemPosition(): Int {
        val layoutManager = recyclerView?.layoutManager as? GridLayoutManager
        // Returns -1 when there is no grid or when its layout manager is not a GridLayoutManager.
        return layoutManager?.findFirstVisibleItemPosition() ?: -1
    }

    protected fun getLastVisibleItemPosition(): Int {
        // Returns -1 without a grid, and also when the layout manager is missing or is not a
        // GridLayoutManager.
        recyclerView ?: return -1

        val layoutManager = recyclerView?.layoutManager as? GridLayoutManager
        var lastVisibleItemPosition = layoutManager?.findLastVisibleItemPosition() ?: -1
        // Clamped to the last adapter index. With 10 items and findLastVisibleItemPosition() returning 12, the result is 9.
        // With no adapter the result is -1.
        if (lastVisibleItemPosition >= (recyclerView?.adapter?.itemCount ?: 0)) {
            lastVisibleItemPosition = (recyclerView?.adapter?.itemCount ?: 0) - 1
        }

        return lastVisibleItemPosition
    }
}
