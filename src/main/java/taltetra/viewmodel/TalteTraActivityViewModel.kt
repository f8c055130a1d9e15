/*
 * Loads the category sections for a chosen channel and publishes them as SectionsState LiveData,
 * routes section and item clicks to navigation, detail popups, content opening and analytics, and
 * turns each TimeTicker tick into an IdleState.Idle update. A channel selection shows Loading
 * first, then a coroutine loads the sections and shows them or, if nothing has loaded before, an
 * error. The ticker runs between startTimeTicker and stopTimeTicker, which share the stored
 * subscription.
 */
package taltetra.viewmodel

import analytics.browse.AnalyticsTracker
import analytics6.ChannelListener
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics2.Breadcrumb
import app.channel.store.ChannelCatalogManager
import app.jalvivik.ChannelCategoryLoader
import app.cover2.CoverContentOpener
import app.home3.SectionAction
import app.viewmodel2.BaseViewModel
import app.result.Result
import banner.LiveScheduleRouter
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.log
import util.log.PayTvLog
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.SectionType
import contentdetail.CoverListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import navigation.HomeEpgNavigator
import ui.sections.IdleState
import ui.sections.SectionsState
import io.reactivex.disposables.Disposable
import app.time.TimeTicker

/** Writes the tapped section to the log. */
private fun log(section: CategorySection) = PayTvLog.d(section.log())

class TalteTraActivityViewModel(
    private val analytics: ChannelListener,
    private val getTalteTraSectionsUseCase: ChannelCategoryLoader,
    private val handleContentItemSelectedUseCase: CoverContentOpener,
    val slideShowFocusMovementTimeout: () -> Long,
    private val detailPopups: CoverListener,
    private val timeTicker: TimeTicker,
    private val getCatalogInfoUseCase: ChannelCatalogManager,
    coroutineScope: CoroutineScope
): BaseViewModel(coroutineScope = coroutineScope) {

    private val mutableState = MutableLiveData<SectionsState>()

    val state: LiveData<SectionsState> = mutableState

    private val mutableTimeTick = MutableLiveData<IdleState>()

    val timeTick: LiveData<IdleState> = mutableTimeTick

    // Last successfully loaded list; a failed load leaves it untouched, and it is checked on
    // failure to decide whether to show Error.
    var sections = listOf<CategorySection>()

    // Set by startTimeTicker and handed back to the ticker by stopTimeTicker; it stays null if the
    // ticker was never started.
    private var tickSubscription: Disposable? = null

    fun getChannelById(channelId: Long): QuadezoChannel? {
        return getCatalogInfoUseCase.getChannelById(channelId)
    }

    fun onChannelSelected(channel: QuadezoChannel) {
        // Loading is set before the coroutine starts, so progress shows even while the request is
        // still pending.
        setState(SectionsState.Loading)

        loadHomeSections(channel)
    }

    private fun loadHomeSections(channel: QuadezoChannel) = launch {
        analytics.onLoadStart()

        when (val result = getTalteTraSectionsUseCase.loadCategorySections(channel.pid)) {
            is Result.Success -> {
                sections = result.data
                setState(SectionsState.ShowSections(sections))

                // The request id comes from the first section; an empty list falls back to an
                // empty string.
                analytics.onLoadSuccess(channel, sections.getOrNull(0)?.requestId ?: "")
            }

            is Result.Failure -> {
                val error = result.error

                // Example: a first load that fails finds sections empty and shows Error, but a
                // failed reload after a success keeps the earlier sections on screen, and only
                // analytics records the failure.
                if (sections.isEmpty()) {
                    setState(SectionsState.Error)
                }

                // The numeric throwableCode is sent as text.
                analytics.onLoadError(channel, error.detail, error.throwableCode.toString(), error.throwableMessage)
            }
        }
    }

    private suspend fun handleContentSelected(item: CoverContent, playIsEnabled: Boolean, breadcrumb: Breadcrumb) {
        handleContentItemSelectedUseCase.openCoverContent(item, playIsEnabled, breadcrumb, viewModelScope)
    }

    private fun showDetailPopup(item: CoverContent) {
        detailPopups.onCoverSelected(item)
    }

    private fun onTimeTick(unit: Unit) {
        updateTimeTick()
    }

    private fun setState(state: SectionsState?) {
        // A null state is dropped; any other state is written to the LiveData inside launchOnMain.
        if (state != null) launchOnMain { mutableState.value = state }
    }

    private fun updateTimeTick() {
        launchOnMain { mutableTimeTick.value = IdleState.Idle }
    }

    fun onClickItemActions(actions: SectionAction) {
        when (actions) {
            is SectionAction.OnActionsClicked -> {
                // The item is cast to CoverContent, so an item of another type throws
                // ClassCastException.
                showDetailPopup(actions.item as CoverContent)
            }

            is SectionAction.PlayableAction -> {
                // openCoverContent suspends, so it runs in a viewModelScope coroutine, and that
                // same scope is passed on for its own work.
                viewModelScope.launch {
                    handleContentSelected(
                        item = actions.item as CoverContent,
                        playIsEnabled = actions.playIsEnabled,
                        breadcrumb = actions.breadcrumb
                    )
                }
            }
        }
    }

    fun onSectionClick(section: CategorySection) {
        log(section)

        // LIVE_NOW sends an EPG access event and opens the EPG, while CATEGORY looks up a channel
        // by the section pid and does nothing if no channel matches.
        when (section.type) {
            SectionType.LIVE_NOW -> {
                AnalyticsTracker.sendSimpleEvent(AnalyticsEventType.BROWSE_HOME_EPG_ACCESS)

                HomeEpgNavigator.openEpg()
            }

            SectionType.CATEGORY -> {
                val channel = getCatalogInfoUseCase.getChannelByStringId(section.pid)

                if (channel != null) {
                    // Only the analytics event depends on parent availability, catchup if
                    // available and thematic otherwise; both paths then open the channel schedule.
                    if (getCatalogInfoUseCase.isParentChannelAvailable(channel)) {
                        AnalyticsTracker.sendRootCatchupEvent(channel, AnalyticsEventType.BROWSE_HOME_CATCHUPCHANNEL_ACCESS)
                    } else {
                        AnalyticsTracker.sendThematicEvent(channel, null, AnalyticsEventType.BROWSE_HOME_THEMATICAREA_ACCESS)
                    }

                    LiveScheduleRouter.openChannel(channel.id)
                }
            }

            else -> {
                // Other section types have no click action
            }
        }
    }

    fun startTimeTicker() {
        // Each tick calls onTimeTick, which sets timeTick to Idle.
        tickSubscription = timeTicker.ticks().subscribe(::onTimeTick)
    }

    fun trackChannelClick(channel: QuadezoChannel) {
        // The parent-availability flag is computed here and passed with the channel to analytics.
        analytics.onChannelSelected(channel, getCatalogInfoUseCase.isParentChannelAvailable(channel))
    }

    fun stopTimeTicker() {
        // This passes the stored subscription, null if startTimeTicker was never called.
        timeTicker.dispose(tickSubscription)
    }
}
