/*
 * Base RecyclerView adapter that keeps content rows and placeholder rows in one list and adds a
 * trailing load-more row while hasMore is set. Each position is sent either to a built-in holder
 * or to the subclass hooks getItemViewTypeFor, createItemHolder and bindItem. Positions map
 * straight to indexes in items, so inserting a placeholder shifts every later content row by one.
 * Message text and icon are written into an off-screen template view, then copied into whichever
 * holder is bound for the message row. Subclasses read content through getItemAt, which hides
 * placeholders by returning null, and build analytics breadcrumbs from the shared tracker.
 */
package app.catalog6;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.Breadcrumb;

import com.melvero.mca.go.R;
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType;
import com.melvero.mca.gvpclient.model.interfaces.Item;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoItem;
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus;

import java.util.ArrayList;
import java.util.List;

import util.log.PayTvLog;

/**
 * Loading and message rows live in items as placeholder QuadezoItem entries with the negative ids
 * loadingId (-1) and messageId (-2), so positions count them alongside real content. View types 0,
 * 1 and 8 are reserved here; getItemViewTypeFor must return other values.
 */
public abstract class CoverListAdapter<T extends Item> extends RecyclerView.Adapter<CoverListAdapter.BaseHolder> {

    private final View loadingView;
    /**
     * Returned by itemIdAt for positions with no item. It equals loadingId, and idsInRange drops
     * both because it keeps only ids above zero.
     */
    protected Long emptyId = -1L;
    protected long loadingId = -1L;
    protected long messageId = -2L;

    private final int itemOffset = 0;

    /**
     * Off-screen template inflated once. showMessage writes into it and copyMessageState copies
     * from it, because message holders inflate their own layout instead of using this view.
     */
    private final View messageView;
    /**
     * A single instance wrapped by every HeaderHolder that onCreateViewHolder makes, so hideHeader
     * hides the view each such holder shows.
     */
    private final View headerView;
    protected final Breadcrumb tracker;

    /**
     * Content items and placeholders together. An index equals an adapter position, and only the
     * load-more row lies past the end.
     */
    protected ArrayList<T> items = new ArrayList<>();
    /**
     * When true, getItemCount adds one row after items, and that row gets view type 0.
     */
    protected boolean hasMore;
    protected int displayMode;

    protected HomeZoneStatus zoneStatus = HomeZoneStatus.AT_HOME;

    /**
     * The overridable layout-id getters run here, before subclass fields are assigned, so
     * overrides must not depend on subclass state.
     */
    public CoverListAdapter(Context context, Breadcrumb tracker) {
        LayoutInflater inflater = LayoutInflater.from(context);
        this.tracker = tracker;
        headerView = inflater.inflate(getHeaderLayoutId(), null);
        messageView = inflater.inflate(getMessageLayoutId(), null);
        loadingView = inflater.inflate(R.layout.list_item_loading, null);
    }

    protected int getHeaderLayoutId() {
        return R.layout.fragment_genres_divider;
    }

    protected int getMessageLayoutId() {
        return R.layout.list_item_cover_message;
    }

    public void setTrackingTitle(String title) {
        this.tracker.setUxReference(title);
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void showTextMessage(String message) {
        showMessage(message, 0, 0);
    }

    /**
     * Each non-empty message fills the template and inserts a new placeholder at position, without
     * replacing an earlier one. A null or empty message removes one message placeholder. An
     * iconResId of zero or less hides the icon.
     */
    public void showMessage(String message, int iconResId, int position) {
        if (message != null && !message.isEmpty()) {
            ((TextView) messageView.findViewById(R.id.message)).setText(message);
            ImageView imageView = messageView.findViewById(R.id.icon);
            if (iconResId > 0) {
                imageView.setImageResource(iconResId);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            insertItem(messageId, position);
        } else {
            removeItem(messageId);
        }
    }

    /**
     * @param position The position in the adapter.
     * @return If the item is a message item or not based on its position
     */
    public boolean isMessageItem(int position) {
        return isItemWithId(position, messageId);
    }

    public boolean isLoadingItem(int position) {
        return isItemWithId(position, loadingId);
    }

    /**
     * The size check keeps the load-more row, which has no entry in items, from matching either
     * id.
     */
    private boolean isItemWithId(int position, long id) {
        return position < items.size() && items.get(position).getId() == id;
    }

    public boolean isLoadMoreItem(int position) {
        // With hasMore true and ten items, only position 10 is the load-more row.
        return hasMore && position == (getItemCount() - 1);
    }

    /**
     * Negative ids mark placeholders, so getItemAt returns null for loading and message rows.
     */
    private boolean isEmptyItem(T item) {
        return item == null || item.getId() < 0;
    }

    public void setZoneStatus(HomeZoneStatus zoneStatus) {
        this.zoneStatus = zoneStatus;
        notifyDataSetChanged();
    }

    /**
     * The input list is copied before it is added. A null or empty list still ends paging by
     * clearing hasMore, and every call refreshes the whole list.
     */
    public void appendItems(List<T> items, boolean hasMore) {
        if (items != null && items.size() > 0) {
            ArrayList<T> cloneItems = new ArrayList<>(items);
            this.hasMore = hasMore;
            this.items.addAll(cloneItems);
        } else {
            this.hasMore = false;
        }
        notifyDataSetChanged();
    }

    public void appendLoadingItem() {
        // Index items.size() puts the loading row after all content but before the load-more row,
        // which lies outside items.
        insertItem(loadingId, items.size());
    }

    public void prependLoadingItem() {
        insertItem(loadingId, 0);
    }

    public void updateDisplayMode(int mode) {
        setDisplayMode(mode);
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public Breadcrumb createTracker() {
        return tracker.reset();
    }

    /**
     * Starts from createTracker, then sets the track id, content type and position on the returned
     * breadcrumb.
     */
    protected Breadcrumb createTrackerFor(String trackId, int position, AnalyticsContentType type) {
        Breadcrumb tracker = createTracker();
        tracker.setTrackId(trackId);
        tracker.setContentType(type);
        tracker.withPosition(position);
        return tracker;
    }

    // methods to be implemented
    protected abstract int getItemViewTypeFor(int position);

    protected void bindHeader(HeaderHolder viewHolder, int position) {
        // override
    }

    protected void bindMessage(MessageHolder viewHolder, int position) {
        // override
    }

    protected void bindLoading(LoadingHolder viewHolder, int position) {
        // override
    }

    public abstract void bindItem(BaseHolder viewHolder, int position);

    public abstract BaseHolder createItemHolder(int viewType, LayoutInflater inflater, ViewGroup viewGroup);

    @Override
    public void onBindViewHolder(BaseHolder viewHolder, int position) {
        // The type is recomputed from position, so each cast below matches the holder that
        // onCreateViewHolder built for the same type.
        int viewType = getItemViewType(position);

        if (viewType == 1) {
            // Text, icon and visibility are copied from the template before the hook runs, so a
            // recycled holder shows the latest showMessage values.
            copyMessageState(viewHolder.itemView);
            bindMessage((MessageHolder) viewHolder, position);
        } else if (viewType == 0) {
            bindHeader((HeaderHolder) viewHolder, position);
        } else if (viewType == 8) {
            bindLoading((LoadingHolder) viewHolder, position);
        } else {
            bindItem(viewHolder, position);
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 1:
                return new MessageHolder(inflater.inflate(getMessageLayoutId(), null));
            case 0:
                // Type 0 wraps the constructor's headerView rather than inflating a new view, and
                // the load-more row also lands in this case.
                return new HeaderHolder(headerView);
            case 8:
                return new LoadingHolder(inflater.inflate(R.layout.list_item_loading, null));
            default:
                return createItemHolder(viewType, inflater, parent);
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, so the trailing load-more row takes type 0 ahead of the
        // placeholder checks. Every other row goes to the subclass.
        if (isLoadMoreItem(position)) {
            return 0;
        } else if (isLoadingItem(position)) {
            return 8;
        } else if (isMessageItem(position)) {
            return 1;
        } else {
            return getItemViewTypeFor(position);
        }
    }

    public List<Long> idsInRange(int firstIdx, int lastIdx) {
        // The second argument acts as a count: firstIdx 3 and lastIdx 4 give indexes 3 to 6, and
        // the end is then clamped to the last row.
        lastIdx += firstIdx - 1;

        // Negative bounds return null rather than an empty list.
        if (firstIdx < 0 || lastIdx < 0)
            return null;

        if (lastIdx >= getItemCount())
            lastIdx = getItemCount() - 1;

        ArrayList<Long> ids = new ArrayList<>();
        for (int idx = firstIdx; idx <= lastIdx; idx++) {
            // Only ids above zero are kept. This drops placeholders, null items and out-of-range
            // positions, which yield emptyId.
            if (itemIdAt(idx) > 0)
                ids.add(itemIdAt(idx));
        }

        PayTvLog.INSTANCE.getClass();
        getItemCount();
        ids.toString();

        return ids;
    }

    private Long itemIdAt(int position) {
        // Positions at or beyond getItemCount, and the load-more row past items, yield emptyId.
        if (getItemCount() == 0 || position >= getItemCount())
            return emptyId;

        if (items == null || position >= items.size())
            return emptyId;

        Item item = items.get(position);
        return item != null ? item.getId() : emptyId;
    }

    protected T getItemAt(int position) {
        if (getItemCount() == 0 || position >= getItemCount())
            return null;

        if (items == null || position >= items.size())
            return null;

        T item = items.get(position);
        if (isEmptyItem(item))
            return null;

        return item;
    }

    private void removeItem(long itemId) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // The loop keeps the last match, so when several items share itemId only the final one is
        // removed.
        int idx = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == itemId) {
                idx = i;
            }
        }
        if (idx >= 0) {
            items.remove(idx);
            notifyItemRemoved(idx);
        }
    }

    /**
     * The cast is unchecked under erasure, so a QuadezoItem placeholder sits in items whatever T
     * is. Readers reach it only through id checks or getItemAt.
     */
    private void insertItem(long selectedId, int position) {
        QuadezoItem item = new QuadezoItem();
        item.setId(selectedId);
        items.add(position, (T) item);
        notifyItemInserted(position);
    }

    private void copyMessageState(View target) {
        ((TextView) target.findViewById(R.id.message)).setText(((TextView) messageView.findViewById(R.id.message)).getText());
        ImageView source = messageView.findViewById(R.id.icon);
        ImageView icon = target.findViewById(R.id.icon);
        icon.setImageDrawable(source.getDrawable());
        icon.setVisibility(source.getVisibility());
    }

    public void hideHeader() {
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
    }

    public static class HeaderHolder extends BaseHolder {
        public HeaderHolder(View view) {
            super(view);
        }
    }

    public static class MessageHolder extends BaseHolder {
        public MessageHolder(View view) {
            super(view);
        }
    }

    public static class LoadingHolder extends BaseHolder {
        public LoadingHolder(View view) {
            super(view);
        }
    }

    public static abstract class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View view) {
            super(view);
        }
    }
}
