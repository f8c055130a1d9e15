package com.melvero.mca.go.player.ui.adapter

import app.channel3.makeGone
import app.channel3.makeVisible
import app.lineup3.ChannelSizedViewHolder
import app.ui.binding.RecyclerListBinding
import app.ui.binding.SimpleViewBinding
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.app.findLineUpItem
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import cover.GenericCoverItem
import player.content.ContentType2 as ContentType
import player.content.isLive
import kotlinx.coroutines.CoroutineScope

/**
 * Holds at most a live row and a generic row. Data reaches them through the single held view
 * holders as well as through binding, so either path keeps a row current.
 */
class RelatedContentAdapter(private val context: Context
                            , private val listener: RelatedContentLiveAdapter.OnItemClickListener
                            , private val expandOrCollapseListener: () -> Unit
                            , private val bottomSheetBehavior: BottomSheetBehavior<*>
                            , private var lineUp: List<LineUpItem> = ArrayList()
                            , private var relatedContentList: List<GenericCoverItem> = ArrayList()
                            , private var userRights: List<UserRight>? = ArrayList()
                            , private var nowLiveSchedule: LiveSchedule? = null): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {}

    private var selectedLineUpItem: LineUpItem? = null

    private var playerMode: ContentType? = null

    private var homeZoneStatus = HomeZoneStatus.AT_HOME

    private var genericVisible = false
    private var liveVisible = false
    private lateinit var scope: CoroutineScope
    /**
     * These refer to the most recently created holder of each type. Every update checks
     * isInitialized, so calls made before the first layout only store the fields, which
     * onBindViewHolder applies later.
     */
    private lateinit var liveViewHolder: RelatedContentLiveViewHolder
    private lateinit var genericViewHolder: RelatedContentGenericViewHolder

    // View types: 0 = live section, 1 = generic section, 2 = default holder
    override fun getItemViewType(position: Int): Int {
        // In live mode, position 0 is the live row (the generic row while live is hidden), 1 the
        // generic row, and 2 or more the default holder. In any other mode, or with no mode set,
        // every position is generic.
        val mode = playerMode
        if (mode != null && mode.isLive()) {
            return when(position) {
                0 -> if (liveVisible) 0 else 1
                1 -> 1
                else -> 2
            }
        }
        return 1
    }

    override fun getItemCount(): Int {
        val mode = playerMode
        // In live mode with only the generic flag set, the one row is the generic row.
        if (mode != null && mode.isLive()) {
            return if (liveVisible && genericVisible) {
                3
            } else if (liveVisible || genericVisible) {
                1
            } else {
                0
            }
        }
        return if (genericVisible) {
            1
        } else {
            0
        }
    }

    /**
     * Initial binding of the live content view
     */
    fun setLineUp(lineUp: List<LineUpItem>) {
        this.lineUp = lineUp
        // isLiveEmpty holds whether the live section was already shown, so insertion is notified
        // only on the hidden-to-shown change. An empty lineUp never clears liveVisible; only
        // hideLiveSection does.
        val isLiveEmpty = liveVisible
        if (lineUp.isNotEmpty()) {
            liveVisible = true
        }
        //Handle initial add of live section if required
        // This means that we need to add the view .
        if (!isLiveEmpty && liveVisible) {
            // These notifications follow the position map in getItemViewType and the counts in
            // getItemCount; all three must agree.
            if (genericVisible) {
                //If generic is already visible we will add live section and divider item,
                //and refresh generics view type to use divider item type
                notifyItemChanged(0)
                notifyItemInserted(1)
                notifyItemInserted(2)
            } else {
                notifyItemInserted(0)
            }
        }
        if (::liveViewHolder.isInitialized) {
            liveViewHolder.itemView.makeVisible()
            liveViewHolder.setLineUp(lineUp)
        }
    }

    fun setHomeZoneStatus(homeZoneStatus: HomeZoneStatus) {
        this.homeZoneStatus = homeZoneStatus

        //Propagate the status change to each view holder.
        if (::liveViewHolder.isInitialized) {
            liveViewHolder.setHomeZoneStatus(homeZoneStatus)
        }
        if (::genericViewHolder.isInitialized) {
            genericViewHolder.setHomeZoneStatus(homeZoneStatus)
        }
    }

    fun refreshLiveState() {
        if (::liveViewHolder.isInitialized) {
            liveViewHolder.scrollToPosition(liveViewHolder.selectedIndex)
        }
    }

    /**
     * Remove the live section from the list and hide its view holder
     *
     */
    fun hideLiveSection() {
        if (liveVisible) {
            if (genericVisible) {
                notifyItemChanged(0)
                notifyItemRangeRemoved(1, 2)
            } else {
                notifyItemRemoved(0)
            }
        }
        liveVisible = false
        if (::liveViewHolder.isInitialized) {
            liveViewHolder.itemView.makeGone()
        }
    }

    fun hideGenericSection() {
        if (genericVisible) {
            if (liveVisible) {
                // With live shown, the generic section covers positions 1 and 2 (the generic row
                // plus the default row), so both are removed in one range.
                notifyItemRangeRemoved(1, 2)
            } else {
                notifyItemRemoved(0)
            }
        }
        genericVisible = false
        if(::genericViewHolder.isInitialized) {
            genericViewHolder.itemView.makeGone()
        }
    }

    fun selectLineUpItem(lineUpItem: LineUpItem) {
        lineUpItem.log()
        selectedLineUpItem = lineUp.findLineUpItem(lineUpItem)
        selectedLineUpItem?.let {
            if (::liveViewHolder.isInitialized) {
                liveViewHolder.selectLineUpItem(it)
            }
        }
    }

    fun pauseViewHolders() {
        if (::liveViewHolder.isInitialized) {
            liveViewHolder.updateProgramSchedules()
        }
        if (::genericViewHolder.isInitialized) {
            genericViewHolder.reset()
        }
    }

    /**
     * This sends no change notification, so the row layout for the new mode applies only once the
     * adapter is refreshed or a section is shown or hidden.
     */
    fun setPlayerMode(playerMode: ContentType) {
        this.playerMode = playerMode
    }

    fun setLifecycleOwner(liveCycleOwner: LifecycleOwner) {
        scope = liveCycleOwner.lifecycleScope
    }

    fun showGenericContent(relatedContentList: List<GenericCoverItem>, userRights: List<UserRight>?, nowLiveSchedule: LiveSchedule?) {
        this.relatedContentList = relatedContentList
        this.userRights = userRights
        this.nowLiveSchedule = nowLiveSchedule
        // Insertion is notified only when generic was hidden. Repeated calls just rebind the held
        // holder with the new data.
        val wasVisible = genericVisible
        genericVisible = true
        if (!wasVisible) {
            //notify the adapter that the respective view holders must
            // be displayed
            if (liveVisible) {
                notifyItemInserted(1)
                notifyItemInserted(2)
            } else {
                notifyItemInserted(0)
            }
        }
        if (::genericViewHolder.isInitialized) {
            genericViewHolder.itemView.makeVisible()
            genericViewHolder.bindRelatedContent(relatedContentList, userRights, this.nowLiveSchedule)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val binding = RecyclerListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                liveViewHolder = RelatedContentLiveViewHolder(binding, listener, expandOrCollapseListener, bottomSheetBehavior)
                return liveViewHolder
            }

            1 -> {
                val binding = RecyclerListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // Reading scope throws if setLifecycleOwner has not been called before the first
                // generic row is created.
                genericViewHolder = RelatedContentGenericViewHolder(binding, bottomSheetBehavior, scope)
                return genericViewHolder
            }

            else -> {
                val binding = SimpleViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ChannelSizedViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        when(holder) {
            is RelatedContentLiveViewHolder -> {
                holder.bind(lineUp, selectedLineUpItem, homeZoneStatus)
            }
            is RelatedContentGenericViewHolder -> {
                holder.bind(relatedContentList, userRights, nowLiveSchedule, homeZoneStatus)
            }
            is ChannelSizedViewHolder -> {
                // The default row carries no data; binding only resets it through onRecycle.
                holder.onRecycle()
            }
            else -> {
                //Nothing to bind
            }
        }
    }
}
