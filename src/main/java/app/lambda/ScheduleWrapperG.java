/*
 * No-argument function holding one ScheduleHolder; each invoke returns
 * ScheduleHolder.Config.computeEntries for that holder.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ScheduleWrapperG implements Function0 {
    private final ScheduleHolder source;

    public ScheduleWrapperG(ScheduleHolder source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ScheduleHolder.Config.computeEntries(source);
    }
}
