/*
 * No-argument function holding one ScheduleEntry; each invoke returns ScheduleEntry.computeValue
 * for it.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ScheduleWrapperA0 implements Function0 {
    private final ScheduleEntry source;

    public ScheduleWrapperA0(ScheduleEntry source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ScheduleEntry.computeValue(source);
    }
}
