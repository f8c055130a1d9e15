/*
 * Shows a full-screen dialog that describes one catalog entry, either a live programme or an
 * on-demand item, and lists the actions available for it. bindState chooses the binding path from
 * the state's type: it optionally binds a label, fills title, caption and duration text, hands the
 * actions to the adapter and then calls animateViews. Each bound view is appended to the inherited
 * views list, with the label inserted at its front, so the list keeps the order in which views
 * were bound. Tapping an action runs actionHandler first and then dismisses the dialog unless the
 * action keeps it open.
 */
package app.catalog.actions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.catalog4.ActionAdapter
import app.catalog4.ListAction
import app.channel3.bindCacheTime
import app.channel3.bindDurationText
import app.channel3.bindItemDuration
import app.channel3.bindLiveSchedule
import app.channel3.bindLtsTitle
import app.channel3.bindReleaseDate
import app.channel3.bindSearchText
import app.channel3.bindSubCaption
import app.channel3.bindVod
import app.channel3.makeGone
import app.dialog.FullScreenDialog
import app.ui.binding.ChannelBinding
import com.melvero.mca.go.common.widgets.layouts.LabelLayout
import com.melvero.mca.gvpclient.model.app.GenericCatalogItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.airingState
import com.melvero.mca.gvpclient.model.app.getAiringState
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import util.log.PayTvLog

open class CatalogActionsFragment : FullScreenDialog<ChannelBinding>() {

    override fun getRecyclerView(): RecyclerView = binding.recyclerList
    override fun getDismissView(): View = binding.frameContainer
    /**
     * Created on first access, which is either onViewCreated attaching it to the list or an
     * earlier bindActions call.
     */
    protected val adapter by lazy {
        ActionAdapter {
            actionHandler(it)
            // The handler always runs before the dialog decides whether to close. Only
            // ChannelAction, RemoveFavouriteAction and KeepOpenAction leave the dialog open.
            if (!keepsOpen(it)) { dismiss() }
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to the chosen action.
     */
    open val actionHandler: (ListAction) -> Unit = {}

    /**
     * Matches against those three actions only; every other action returns false.
     */
    private fun keepsOpen(actionType: ListAction): Boolean {
        return when(actionType) {
            ListAction.ChannelAction -> true
            ListAction.RemoveFavouriteAction -> true
            ListAction.KeepOpenAction -> true
            else -> false
        }
    }

    /**
     * Prefers the series name: an item with serieName "Show" and title "Ep 3" yields "Show", while
     * an empty serieName yields "Ep 3".
     */
    private fun titleOf(item: GenericCatalogItem): String {
        return if (item.serieName.isEmpty()) item.title else item.serieName
    }

    /**
     * Used for items that are neither movies nor live series.
     */
    private fun bindSeriesInfo(item: GenericCatalogItem) {
        PayTvLog.i(CatalogActionsFragment::class.java, "SERIES EPISODE ${item}")
        binding.titleText.apply { views.add(this) }.bindSearchText(titleOf(item))
        // When no subtitle is shown, the duration view shows the item's own info instead
        if (!binding.subtitleText.apply { views.add(this) }.bindSubCaption(item)) {
            binding.actionText.apply { views.add(this) }.bindItemDuration(item)
        } else {
            bindDuration(item.duration)
        }
    }

    private fun bindDuration(duration: Int) {
        PayTvLog.i(CatalogActionsFragment::class.java, "bindDuration ${duration}")
        binding.actionText.apply { views.add(this) }.bindDurationText(duration, 4)
    }

    /**
     * Binds nothing at all when no schedule is known. The caption is told whether the programme is
     * still upcoming.
     */
    private fun bindLiveSchedule(liveChannel: LiveChannel, liveSchedule: LiveSchedule?) {
        if(liveSchedule != null) {
            binding.captionText.apply { views.add(this) }.bindCacheTime(
                liveSchedule,
                liveChannel,
                liveSchedule.getAiringState() == LiveSchedule.LiveProgramAiringState.UPCOMING
            )
            binding.titleText.apply { views.add(this) }.bindLiveSchedule(liveSchedule)
            // Difference of the schedule's end and start, narrowed to Int; for start 1000 and end
            // 4600 this is 3600.
            val duration = (liveSchedule.endTime - liveSchedule.startTime).toInt()
            binding.actionText.apply { views.add(this) }.bindDurationText(duration, 4)
        }
    }

    /**
     * An L7D item gets its release date in the caption whatever its type; title and duration then
     * follow either the movie path or the series path.
     */
    private fun bindItem(item: GenericCatalogItem) {
        if(item.isL7D()) {
            bindReleaseDate(item.releaseDate)
        }
        if(item.isMovieType() || item.isLiveSeriesType()) {
            bindTitle(item)
            bindDuration(item.duration)
        } else {
            bindSeriesInfo(item)
        }
    }

    private fun bindReleaseDate(releaseDate: Long) {
        PayTvLog.i(CatalogActionsFragment::class.java, "bindReleaseDate ${releaseDate}")
        binding.captionText.apply { views.add(this) }.bindReleaseDate(releaseDate, 4)
    }

    private fun bindActions(actions: List<ListAction>) {
        PayTvLog.i(CatalogActionsFragment::class.java, "bindActions ${actions}")
        // Replacing the adapter's list is the only step that shows actions; an empty list shows
        // none.
        adapter.items = actions
    }

    private fun bindTitle(item: GenericCatalogItem) {
        // L7D items are bound through their L7DItem form, and all others are treated as VoDItem.
        if(item.isL7D()) {
            binding.titleText.apply { views.add(this) }.bindLtsTitle(item as L7DItem)
        } else {
            binding.titleText.apply { views.add(this) }.bindVod(item as VoDItem)
        }
    }

    protected fun bindLabel(label: LabelLayout.LabelState) {
        PayTvLog.i(CatalogActionsFragment::class.java, "bindLabel ${label}")
        val labelView = binding.labelLayout

        // Hidden before its state is set; views.add(0, ...) puts the label ahead of every view
        // bound later in the same pass.
        labelView.makeGone()
        labelView.setState(label)
        views.add(0, labelView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return onCreateViewBinding(
            ChannelBinding.inflate(inflater, container, false)
        )
    }

    open fun bindState(uiState: CatalogActionsUiState) {
        // Idle, or any other state, is only logged and leaves the views as they were.
        return when(uiState) {
            is CatalogActionsUiState.LiveGenericCatalogItemUiState -> {
                uiState.label?.let { bindLabel(it) }
                bindLiveSchedule(uiState.liveChannel, uiState.liveSchedule)
                bindActions(uiState.actions)
                // Called last, after every view for this state has been added to views.
                animateViews()
            }
            is CatalogActionsUiState.VoDGenericCatalogItemUiState -> {
                uiState.label?.let { bindLabel(it) }
                bindItem(uiState.item)
                bindActions(uiState.actions)
                animateViews()
            }
            else -> {
                PayTvLog.i(CatalogActionsFragment::class.java, "Discarding bindState Call with ${uiState}")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getRecyclerView().adapter = adapter
    }

}
