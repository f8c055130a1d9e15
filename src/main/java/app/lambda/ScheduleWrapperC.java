/*
 * No-argument function holding one ScheduleHolder; each invoke returns
 * ScheduleHolder.Config.computeName for that holder.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ScheduleWrapperC implements Function0 {
    private final ScheduleHolder source;

    public ScheduleWrapperC(ScheduleHolder source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ScheduleHolder.Config.computeName(source);
    }
}
