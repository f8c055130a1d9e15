/*
 * No-argument function holding one ScheduleHolder; each invoke returns
 * ScheduleHolder.Config.computeTitle for that holder.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ScheduleWrapperD implements Function0 {
    private final ScheduleHolder source;

    public ScheduleWrapperD(ScheduleHolder source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ScheduleHolder.Config.computeTitle(source);
    }
}
