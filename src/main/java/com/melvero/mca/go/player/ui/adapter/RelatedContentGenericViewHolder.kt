/*
 * Holds one row of the player's related-content list: a horizontal, centre-snapping RecyclerView
 * whose container is sized to the player height. Construction builds the layout manager, then
 * wires the inner list with an analytics breadcrumb and an adapter, and sizes the row. bind sets
 * the home-zone status and then the items. bindRelatedContent hides the whole row for an empty
 * list; otherwise it fills the adapter, scrolls to the start and sets the empty-list text from the
 * live schedule. Whether the row reports vertical scrolling depends on the bottom sheet's state.
 */
package com.melvero.mca.go.player.ui.adapter

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alert.CenterSnapHelper
import app.analytics2.Breadcrumb
import app.breadcrumb.model.ContentSource
import app.channel3.addDividerDecoration
import app.channel3.makeGone
import app.channel3.makeVisible
import app.channel3.setLayoutSize
import app.config2.GvpConfigFacade
import com.melvero.mca.go.R
import app.covers.RelatedContentAdapter as GenericRecyclerAdapter
import app.format.formatWithArgs
import app.player.ui.getPlayerHeight
import app.resources.getStringWithParams
import app.ui.binding.RecyclerListBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import cover.GenericCoverItem
import kotlinx.coroutines.CoroutineScope

class RelatedContentGenericViewHolder(
    itemBinding: RecyclerListBinding,
    val bottomSheetBehavior: BottomSheetBehavior<*>,
    private val scope: CoroutineScope
) : RecyclerView.ViewHolder(itemBinding.root) {

    private val binding: RecyclerListBinding = itemBinding

    private val recyclerAdapter: GenericRecyclerAdapter
        get() = binding.recyclerView.adapter as GenericRecyclerAdapter

    private var layoutManager: LinearLayoutManager = object : LinearLayoutManager(itemBinding.recyclerView.context, LinearLayoutManager.HORIZONTAL, false) {
        override fun canScrollVertically(): Boolean {
            // Although the list is horizontal, it reports that it can scroll vertically whenever
            // the bottom sheet is anything but collapsed.
            return bottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    init {
        // layoutManager is declared above init, so it is already set when it is passed in here.
        binding.recyclerView.setupRecyclerView(layoutManager)
        binding.container.setLayoutSize(MATCH_PARENT, itemBinding.container.context.getPlayerHeight())
    }

    private fun RecyclerView.setupRecyclerView(linearLayoutManager: LinearLayoutManager) {
        val width = context.resources.getDimensionPixelSize(R.dimen.spacing_xlarge_8x)
        // Height keeps a 1.78 width-to-height ratio and is then truncated: a 320 px width gives
        // 179.77, so 179 px.
        val height = width / 1.78
        setLayoutSize(MATCH_PARENT, height.toInt())
        // SnapHelper.attachToRecyclerView throws if an OnFlingListener is already set, so any
        // existing one is cleared first.
        setOnFlingListener(null)
        CenterSnapHelper().attachToRecyclerView(this)
        val breadcrumb = Breadcrumb.Builder()
            .setUxReference(GvpConfigFacade.relatedContentUxReference())
            .setEventType(AnalyticsEventType.BROWSE_DETAIL_RECOMMENDATION)
            .setName(R.string.player_related_content_title.getStringWithParams())
            .setOriginAccess(ContentSource.RELATED_CONTENT_ON_PLAYER)
            .build()
        // Inside this extension the unqualified name is the RecyclerView's own property, while the
        // qualified name on the next line reads the holder's field; here both hold the same
        // instance.
        layoutManager = linearLayoutManager
        addDividerDecoration(this@RelatedContentGenericViewHolder.layoutManager, R.drawable.recyclerview_divider)
        adapter = GenericRecyclerAdapter(
            context.resources.getDimensionPixelSize(R.dimen.spacing_xlarge_8x),
            null,
            breadcrumb = breadcrumb,
            bottomSheetBehaviorRelatedContent = bottomSheetBehavior,
            scope = scope
        )
    }

    private fun bindLiveSchedule(nowLiveSchedule: LiveSchedule?) {
        // A current schedule puts its name into the live-empty message; without one, the
        // protection message is used.
        binding.textEmptyList.text = nowLiveSchedule?.let {
            R.string.player_related_content_live_empty.getStringWithParams().formatWithArgs(it.name)
        } ?: R.string.player_related_content_live_protection_empty.getStringWithParams()
    }

    fun bind(
        relatedContentList: List<GenericCoverItem>,
        userRights: List<UserRight>?,
        nowLiveSchedule: LiveSchedule?,
        homeZoneStatus: HomeZoneStatus,
    ) {
        // The home-zone status reaches the adapter before the items are bound.
        recyclerAdapter.setHomeZoneStatus(homeZoneStatus)
        bindRelatedContent(relatedContentList, userRights, nowLiveSchedule)
    }

    fun setHomeZoneStatus(homeZoneStatus: HomeZoneStatus) {
        recyclerAdapter.updateHomeZoneStatus(homeZoneStatus)
    }

    fun bindRelatedContent(relatedContentList: List<GenericCoverItem>, userRights: List<UserRight>?, nowLiveSchedule: LiveSchedule?) {
        // An empty list hides the row and leaves the adapter's previous items and scroll position
        // untouched.
        if (relatedContentList.isEmpty()) {
            binding.root.makeGone()
        } else {
            binding.root.makeVisible()
            val adapter = recyclerAdapter
            adapter.replaceItems(relatedContentList)
            adapter.updateUserRights(userRights)
            // Each new list starts scrolled back to the first item.
            binding.recyclerView.scrollToPosition(0)
            bindLiveSchedule(nowLiveSchedule)
        }
    }

    fun reset() {
        recyclerAdapter.refreshLiveItems()
    }

    companion object
}
