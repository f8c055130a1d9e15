/*
 * No-argument function holding one ScheduleHolder; each invoke returns
 * ScheduleHolder.Config.computeParameters for that holder.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ScheduleWrapperP implements Function0 {
    private final ScheduleHolder source;

    public ScheduleWrapperP(ScheduleHolder source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ScheduleHolder.Config.computeParameters(source);
    }
}
