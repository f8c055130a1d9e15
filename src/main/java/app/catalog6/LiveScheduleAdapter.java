/*
 * Shows LiveCoverItem rows as legacy live covers, binding each item's schedule and channel logo
 * with the current zone status and display mode. Selecting a schedule builds a breadcrumb through
 * createTrackerFor, adds a day label and a filtered-EPG section when the breadcrumb reports EPG
 * filtering, and opens the schedule through Analytics under the constructor's scope. Bound cover
 * layouts are remembered by position, so refreshLayouts can rebind the visible range in place
 * without a data-set change.
 */
package app.catalog6;

import com.melvero.mca.go.R;
import kotlinx.coroutines.CoroutineScope;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics2.Breadcrumb;
import app.analytics2.SectionItem.SectionType2;

import com.melvero.mca.go.common.widgets.layouts.LiveLegacyCoverLayout;
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;

import java.text.SimpleDateFormat;
import java.util.Locale;

import genre.Genre;
import navigation.Analytics;
import cover.LiveCoverItem;
import ui.lineup.ItemSelectionListener;
import util.log.PayTvLog;

public class LiveScheduleAdapter extends CoverListAdapter<LiveCoverItem> {
    /**
     * Filled by bindItem. Entries are added or overwritten but never removed, so a position keeps
     * its last bound layout even after that holder is recycled.
     */
    private final SparseArray<LiveLegacyCoverLayout> layoutsByPosition = new SparseArray<>();

    private ItemSelectionListener scheduleListener;

    public LiveScheduleAdapter(Activity context, Breadcrumb tracker, final CoroutineScope scope) {
        super(context, tracker);
        // The listener captures scope once, so every selection opens under the scope given to
        // the constructor.
        scheduleListener = (schedule, position, type) -> onScheduleSelected(scope, schedule, position, type);
    }

    private void onScheduleSelected(final CoroutineScope scope, LiveSchedule schedule, int position, AnalyticsContentType type) {
        Breadcrumb breadcrumb = createTrackerFor(schedule.getTrackID(), position, type);
        if (breadcrumb.isEpgFiltered()) {
            // getEndTime is multiplied by 1000, treating it as seconds, before day and month are
            // formatted in the default locale.
            String day = new SimpleDateFormat("dd:MM", Locale.getDefault()).format(schedule.getEndTime() * 1000L);
            breadcrumb.withName(day);
            breadcrumb.withSection(SectionType2.FilteredEpgType.INSTANCE);
        }

        breadcrumb.setTitle(schedule.name);
        Analytics.openSchedule(schedule, breadcrumb, scope);
    }

    @Override
    protected int getItemViewTypeFor(int position) {
        // All content rows share type 2 and the list_item_live_legacy_vertical layout.
        return 2;
    }

    @Override
    public BaseHolder createItemHolder(int viewType, LayoutInflater inflater, ViewGroup viewGroup) {
        View root = inflater.inflate(R.layout.list_item_live_legacy_vertical, viewGroup, false);
        return new LiveLegacyHolder(root);
    }

    @Override
    public void bindItem(BaseHolder viewHolder, int position) {
        // An item without a schedule only has its cover reset and resized before returning.
        LiveSchedule schedule = getItemAt(position).getModel();
        if (schedule == null) {
            ((LiveLegacyHolder) viewHolder).setCoverSize(displayMode);
            return;
        }

        LiveChannel channel = getItemAt(position).getLogo();
        LiveLegacyHolder holder = (LiveLegacyHolder) viewHolder;

        // Reset and sizing come before bindSchedule, so the cover already matches displayMode when
        // content is applied.
        holder.setCoverSize(displayMode);
        holder.cover.bindSchedule(schedule, channel, zoneStatus, displayMode, scheduleListener, createTracker(),
                position, AnalyticsContentType.LIVE);

        layoutsByPosition.put(position, holder.cover);
    }

    public void onDisplayStateChanged(Genre state) {
        // A null tracker skips the call. The genre filter takes the enum constant's name.
        if (tracker != null)
            tracker.withGenreFilter(state.name());
    }

    public void refreshLayouts(int firstVisible, int lastVisible) {
        PayTvLog.INSTANCE.getInstance().getClass();
        getItemCount();

        // -1 is what layout managers report when no row is visible, so the call does nothing in
        // that case.
        if (firstVisible == -1 || lastVisible == -1)
            return;

        // Clamping keeps the loop inside getItemCount: lastVisible 12 with 10 rows becomes 9.
        if (lastVisible >= getItemCount())
            lastVisible = getItemCount() - 1;

        for (int position = firstVisible; position <= lastVisible; position++) {
            LiveSchedule schedule = getItemAt(position).getModel();
            LiveChannel logo = getItemAt(position).getLogo();
            LiveLegacyCoverLayout layout = layoutsByPosition.get(position);
            // Only positions with both a stored layout and a schedule are rebound, using the
            // current zoneStatus and displayMode.
            if (layout != null && schedule != null) {
                layout.bindSchedule(schedule, logo, zoneStatus, displayMode, scheduleListener, createTracker(),
                        position, AnalyticsContentType.LIVE);
            }
        }
    }

    public static class LiveLegacyHolder extends BaseHolder {

        public LiveLegacyCoverLayout cover;

        public LiveLegacyHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.item_cover);
        }

        public void setCoverSize(int displayMode) {
            // reset runs before setSize, so the size is applied to a cleared cover.
            cover.reset();
            cover.setSize(displayMode);
        }
    }
}
