/*
 * Kotlin no-argument function capturing one ScheduleHolder.Config; each invoke returns
 * ScheduleHolder.Config.computeAllItems for that config.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ConfigWrapperK implements Function0 {
    private final ScheduleHolder.Config source;

    public ConfigWrapperK(ScheduleHolder.Config source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ScheduleHolder.Config.computeAllItems(source);
    }
}
