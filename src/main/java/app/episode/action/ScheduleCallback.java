/*
 * Listener for live schedule events: an update carrying three flags, a selection marked by origin,
 * and a toggle.
 */
package app.episode.action;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;

public interface ScheduleCallback {

    void onScheduleUpdated(LiveSchedule schedule, boolean added, boolean changed, boolean typeChanged);

    void onScheduleSelected(LiveSchedule schedule, boolean fromUser);

    void onToggled(boolean enabled);

}
