/*
 * Pages grid content into a LiveData of ContentState. Scroll events call loadMoreIfNeeded, which
 * sets loadingMore and asks the subclass's loadContent for the current page. The subclass reports
 * back through onContentLoaded or onLoadError, which post the new state on the main dispatcher.
 * page, loadedItemCount and loadingMore are shared counters, and reloadContent resets page and
 * loadedItemCount.
 */
package app.viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.content2.ContentState
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.interfaces.Item
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

abstract class GridBaseViewModel<T : Item>(
    coroutineScope: CoroutineScope,
    dispatcher: CoroutineDispatcher

) : BaseViewModel(dispatcher, coroutineScope) {
    private var page = 0
    private var loadedItemCount = 0
    private var loadingMore = false

    private val mutableContent = MutableLiveData<ContentState<T>>()
    val content: LiveData<ContentState<T>> = mutableContent

    fun loadMoreIfNeeded(visibleItemCount: Int, pastVisibleItems: Int) {
        if (shouldLoadMore(visibleItemCount, pastVisibleItems)) {
            loadingMore = true
            loadNextPage()
        }
    }

    /**
     * Example: with 20 items loaded, 8 visible and 12 scrolled past, 8 + 12 = 20 >= 20, so a load
     * starts if the last state was ShowContents with a next page.
     */
    fun shouldLoadMore(visibleItemCount: Int, pastVisibleItems: Int): Boolean {
        val state = content.value
        return state is ContentState.ShowContents &&
                state.hasNextPage &&
                !loadingMore &&
                visibleItemCount + pastVisibleItems >= loadedItemCount
    }

    open fun reloadContent(onErrorFallback: (() -> Unit)? = null) {
        page = 0
        loadedItemCount = 0
        loadContent(onErrorFallback = onErrorFallback)
    }

    private fun postContent(contentState: ContentState<T>) {
        launchOnMain { mutableContent.value = contentState }
    }

    open fun loadNextPage() {
        loadContent(page)
    }

    open fun onContentLoaded(contents: List<T>, hasMoreContents: Boolean) {
        // An empty first page shows Idle and leaves page and the count unchanged. An empty later
        // page still advances page.
        if (page == 0 && contents.isEmpty()) {
            postContent(ContentState.Idle())
        } else {
            loadedItemCount += contents.size
            page++
            loadingMore = false
            postContent(ContentState.ShowContents(contents, hasMoreContents))
        }
    }

    open fun onLoadError(exception: GVPClientException) {
        postContent(ContentState.ShowError(exception))
    }

    abstract fun loadContent(
        page: Int = 0,
        onErrorFallback: (() -> Unit)? = null
    )
}
