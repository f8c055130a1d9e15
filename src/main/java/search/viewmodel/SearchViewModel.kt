/*
 * Holds the search screen's state in a StateFlow, built once from the constructor's query and
 * search field, the local user and global config, then changed by UI calls. The init block
 * launches getUiState, which picks a sort order, quotes the query for the toolbar title, saves
 * keyword queries as suggestions and derives the subscribed-offer flag. It then writes one
 * combined state. Later mutators each replace the state with a copy of the current value with a
 * few fields changed, and the tracking methods read query and sort from it. Until the launched
 * work writes, readers see the defaults, such as sort -1 and an empty title.
 */
package search.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import analytics7.AnalyticsTracker
import app.config2.GvpConfigFacade
import app.suggestion.usecase.SuggestionUseCase
import app.viewmodel3.ViewPagerActivityViewModel
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.config.OrderDefinition
import app.search.SearchMode
import user.usecases.GetLocalUserUseCase

class SearchViewModel(
    private val query: String,
    private val searchField: String,
    private val analytics: AnalyticsTracker,
    private val localUserUseCase: GetLocalUserUseCase,
    private val suggestionUseCase: SuggestionUseCase,
    scope: CoroutineScope
) : ViewPagerActivityViewModel(scope) {

    /**
     * Snapshot the screen observes; the default sort of -1 matches resolveOrderId's value when no
     * order exists.
     */
    data class SearchUiState(
        val query: String = "",
        val searchField: String = "",
        val searchStatus: SearchMode = SearchMode.EXACT,
        val isLiveEnabled: Boolean = false,
        val isL7DEnabled: Boolean = false,
        val sort: Long = -1L,
        val orders: List<OrderDefinition> = emptyList(),
        val userOfferSelected: Boolean = false,
        val fromFilter: Boolean = false,
        val viewPagerToolbarTitle: String = "",
        val selectedPosition: Int = 0
    )

    private val _uiState = MutableStateFlow(SearchUiState())
    val uiStateFlow: StateFlow<SearchUiState> = _uiState.asStateFlow()
    /**
     * Current value read by every mutator before it writes a modified copy back.
     */
    private val uiState: SearchUiState get() = _uiState.value

    /**
     * Null gives an empty title; a title already starting with a quote is kept as is, so abc
     * becomes "abc" and "abc stays unchanged.
     */
    private fun quoteTitle(title: String?): String = when {
        title == null -> ""
        title.startsWith("\"") -> title
        else -> "\"$title\""
    }

    init {
        launch {
            getUiState()
        }
    }

    // Order 10 when it is enabled and available, otherwise the first configured order, or -1.
    private fun resolveOrderId(): Long {
        val cfg = GvpConfigFacade
        val orders = cfg.getOrderDefinitions()

        return when {
            cfg.isNewOrderingEnabled && cfg.isValidOrder(10) -> 10L
            orders != null && orders.isNotEmpty() -> orders[0].id.toLong()
            else -> -1L
        }
    }

    private suspend fun getUiState() {
        val gvpConfigFacade = GvpConfigFacade
        val sort = resolveOrderId()

        val toolbarTitle = quoteTitle(query)
        // Only the exact field value "KeyWords" saves the initial query as a suggestion.
        if (searchField == "KeyWords") {
            fetchSuggestions(query)
        }

        // A missing user counts as unable to filter subscribed contents.
        val canFilterSubscribedContents = localUserUseCase.fetchUser()?.canFilterSubscribedContents ?: false
        // The offer starts selected only when both the user's permission and the config flag allow
        // it.
        val userOfferSelected = canFilterSubscribedContents && gvpConfigFacade.isSubscribedFilterEnabled()
        setOfferStatus(canFilterSubscribedContents, userOfferSelected)

        // copy keeps fromFilter and selectedPosition as they were, so only the listed fields
        // change.
        _uiState.value = uiState.copy(
            query = query,
            searchField = searchField,
            searchStatus = SearchMode.EXACT,
            isLiveEnabled = gvpConfigFacade.isLiveEnabled(),
            isL7DEnabled = gvpConfigFacade.isL7DFeatureEnabled(),
            sort = sort,
            orders = gvpConfigFacade.getOrderDefinitions() ?: emptyList(),
            userOfferSelected = userOfferSelected,
            viewPagerToolbarTitle = toolbarTitle
        )
    }

    private suspend fun fetchSuggestions(query: String) {
        // Despite the method name, this only saves the query through the use case and returns
        // nothing.
        suggestionUseCase.saveSuggestion(query)
    }

    fun getToolbarTitle(): String = uiState.viewPagerToolbarTitle

    fun trackContentClick(contentType: AnalyticsContentType?) {
        analytics.trackSearch(uiState.query, contentType, uiState.sort)
    }

    fun trackContentView(contentType: AnalyticsContentType, size: Int, position: Int?, genreName: String?) {
        analytics.trackFilter(uiState.sort, contentType, size, position, genreName)
    }

    /**
     * The caller's sort is stored without checking it against orders.
     */
    fun updateSort(sort: Long, searchStatus: SearchMode) {
        _uiState.value = uiState.copy(
            searchStatus = searchStatus,
            sort = sort
        )
    }

    fun updateSearchByQuery(query: String, searchField: String) {
        // The save runs asynchronously for any search field, while the state below is updated at
        // once.
        launch {
            fetchSuggestions(query)
        }
        _uiState.value = uiState.copy(
            query = query,
            searchField = searchField,
            viewPagerToolbarTitle = quoteTitle(query)
        )
    }

    fun setSelectedPosition(selectedPosition: Int) {
        _uiState.value = uiState.copy(selectedPosition = selectedPosition)
    }

    /**
     * Changes only the offer flag and mode; sort and query stay as they were.
     */
    fun updateUserOfferSelected(userOfferSelected: Boolean, searchStatus: SearchMode) {
        _uiState.value = uiState.copy(
            searchStatus = searchStatus,
            userOfferSelected = userOfferSelected
        )
    }
}
