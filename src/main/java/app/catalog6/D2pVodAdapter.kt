/*
 * Shows playable VOD items as covers in a list under a search header, choosing a landscape or
 * default cover for each item and keeping each item's download state on screen. Items reach a
 * VodItemHolder through bindItem, which also hands it the shared listener. Download changes come
 * in through updateDownloadItem or notifyDownloadUpdates. Both post a D2P_UPDATE payload, so
 * onBindViewHolder refreshes only the download view.
 */
package app.catalog6

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.analytics2.Breadcrumb
import app.security.isNotEmpty
import app.ui.binding.D2PLandscapeCoverBinding
import app.ui.binding.VodCoverBinding
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.buttons.DecoratorButton
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.PlayableItem
import download.state.isCancelled
import download.state.isLicenceValid
import download.state.isUnknown

class D2pVodAdapter(context: Context?, breadcrumb: Breadcrumb, private val mListener: VodItemListener?) : CoverListAdapter<PlayableItem>(context, breadcrumb) {

    /**
     * Only view type 4 gets the landscape binding; 3 and any other value fall back to the default
     * cover.
     */
    override fun createItemHolder(viewType: Int, inflater: LayoutInflater, container: ViewGroup): BaseHolder {
        return when (viewType) {
            // View type 4: item with an editorial or landscape image
            4 -> EditorialViewHolder(D2PLandscapeCoverBinding.inflate(inflater, container, false))
            else -> DefaultViewHolder(VodCoverBinding.inflate(inflater, container, false))
        }
    }

    override fun getItemViewTypeFor(position: Int): Int {
        if (position < items.size) {
            val item = items[position]
            // An item gets type 4 as soon as either its editorial or its landscape URL passes
            // isNotEmpty; for example, a landscape URL with no editorial URL still gives 4.
            return if (!item?.editorialImageUrl.isNotEmpty() && !item?.landscapeCoverImageUrl.isNotEmpty()) {
                3
            } else {
                4
            }
        }

        // Positions at or past items.size get the default type 3 rather than throwing.
        return 3
    }

    override fun getHeaderLayoutId(): Int {
        return R.layout.catalog2_header_sort_search
    }

    override fun bindHeader(holder: HeaderHolder, position: Int) {
        // Search
        val searchButton = holder.itemView.findViewById<DecoratorButton>(R.id.search_button)
        // The search button is routed to onCoverClick, and a null listener makes the tap do
        // nothing.
        searchButton.setOnClickListener { mListener?.onCoverClick() }
    }

    override fun bindItem(holder: BaseHolder, position: Int) {
        if (items.size > position) {
            val item = items[position]
            // Holders that are not a VodItemHolder are left unbound, and item!! throws if the list
            // holds a null at this position.
            if (holder is VodItemHolder) {
                holder.setCoverWidth(displayMode)
                holder.bindVod(item!!, displayMode, mListener, position, AnalyticsContentType.VOD)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int, payloads: MutableList<Any>) {
        // Normal binding, no payloads
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // D2P Update
        if (payloads[0] == "D2P_UPDATE") {
            if (holder is VodItemHolder) {
                val item = items[position]
                holder.setDownloadView(item)
            }
        }
    }

    /**
     * Collects the matching items first and then notifies, so every item whose download info has a
     * valid licence gets a D2P_UPDATE. Items with no download info count as unavailable.
     */
    fun notifyDownloadUpdates() {
        // Add all VOD items with downloads to the list
        val d2pVodItems: MutableList<PlayableItem> = ArrayList()
        for (vodItem in items) {
            val isVodItemD2PAvailable = vodItem.downloadItemInfo?.let { it.isLicenceValid() } ?: false
            if (isVodItemD2PAvailable) {
                d2pVodItems.add(vodItem)
            }
        }

        for (vodItem in d2pVodItems) {
            val position = items.indexOfFirst { it.id == vodItem.id }
            notifyItemChanged(position, "D2P_UPDATE")
        }
    }

    /**
     * Merges one download change by id. A known id in a cancelled or unknown state is removed with
     * a full refresh, and any other state replaces the entry and posts a D2P_UPDATE. A new id is
     * appended only when its state is neither cancelled nor unknown.
     */
    fun updateDownloadItem(vodItem: PlayableItem) {
        val position = items.indexOfFirst { it.id == vodItem.id }
        if (position >= 0) {
            // Only update if the item is in a relevant state
            if (!vodItem.downloadItemInfo?.state.isCancelled() && !vodItem.downloadItemInfo?.state.isUnknown()) {
                items[position] = vodItem
                notifyItemChanged(position, "D2P_UPDATE")
            } else {
                items.remove(vodItem)
                notifyDataSetChanged()
            }
        } else {
            if (!vodItem.downloadItemInfo?.state.isUnknown() && !vodItem.downloadItemInfo?.state.isCancelled()) {
                items.add(vodItem)
                notifyDataSetChanged()
            }
        }
    }

    interface VodItemHolder {
        fun setCoverWidth(coverWidth: Int)
        fun bindVod(vodItem: PlayableItem, coverWidth: Int, listener: VodItemListener?, position: Int, contentType: AnalyticsContentType)
        fun setDownloadView(vodItem: PlayableItem)
    }

    class EditorialViewHolder(private val itemBinding: D2PLandscapeCoverBinding) : BaseHolder(itemBinding.root), VodItemHolder {
        override fun setCoverWidth(coverWidth: Int) {
            // The landscape cover ignores coverWidth and only clears its layout before binding.
            itemBinding.coverLayout.clear()
        }

        override fun bindVod(vodItem: PlayableItem, coverWidth: Int, listener: VodItemListener?, position: Int, contentType: AnalyticsContentType) {
            itemBinding.coverLayout.bind(vodItem, coverWidth, listener, position, contentType)
        }

        override fun setDownloadView(vodItem: PlayableItem) {
            itemBinding.coverLayout.setD2PView(vodItem)
        }
    }

    class DefaultViewHolder(private val itemBinding: VodCoverBinding) : BaseHolder(itemBinding.root), VodItemHolder {
        override fun setCoverWidth(coverWidth: Int) {
            itemBinding.vodOfferCover.reset()
            itemBinding.vodOfferCover.setSize(coverWidth)
        }

        override fun bindVod(vodItem: PlayableItem, coverWidth: Int, listener: VodItemListener?, position: Int, contentType: AnalyticsContentType) {
            itemBinding.vodOfferCover.bind(vodItem, listener, position, contentType)
        }

        override fun setDownloadView(vodItem: PlayableItem) {
            itemBinding.vodOfferCover.setD2PView(vodItem)
        }
    }

    companion object
}
