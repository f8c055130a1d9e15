/*
 * No-argument function capturing a ScheduleHolder.Config and a ScheduleHolder. Invoke returns
 * ScheduleHolder.Config.computeSorted called with the config first and the holder second.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ScheduleQueryWrapperU implements Function0 {
    private final ScheduleHolder.Config source;
    private final ScheduleHolder parent;

    public ScheduleQueryWrapperU(ScheduleHolder.Config source, ScheduleHolder parent) {
        this.source = source;
        this.parent = parent;
    }

    @Override
    public Object invoke() {
        return ScheduleHolder.Config.computeSorted(source, parent);
    }
}
