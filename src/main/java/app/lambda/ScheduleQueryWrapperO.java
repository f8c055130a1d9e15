/*
 * No-argument function capturing a ScheduleHolder and a ScheduleHolder.Config. Invoke returns
 * ScheduleHolder.Config.computeInstance called with the holder first and the config second.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ScheduleQueryWrapperO implements Function0 {
    private final ScheduleHolder parent;
    private final ScheduleHolder.Config source;

    public ScheduleQueryWrapperO(ScheduleHolder parent, ScheduleHolder.Config source) {
        this.parent = parent;
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ScheduleHolder.Config.computeInstance(parent, source);
    }
}
