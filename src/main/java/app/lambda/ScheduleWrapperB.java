/*
 * No-argument function holding one ScheduleHolder; each invoke returns ScheduleHolder.createConfig
 * for it.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ScheduleWrapperB implements Function0 {
    private final ScheduleHolder source;

    public ScheduleWrapperB(ScheduleHolder source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ScheduleHolder.createConfig(source);
    }
}
