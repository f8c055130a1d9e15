/*
 * No-argument function holding one ScheduleHolder; each invoke returns
 * ScheduleHolder.Config.computeSlots for that holder.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ScheduleWrapperQ implements Function0 {
    private final ScheduleHolder source;

    public ScheduleWrapperQ(ScheduleHolder source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ScheduleHolder.Config.computeSlots(source);
    }
}
