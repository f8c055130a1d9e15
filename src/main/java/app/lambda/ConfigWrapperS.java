/*
 * Kotlin no-argument function capturing one ScheduleHolder.Config; each invoke returns
 * ScheduleHolder.Config.computeSubItems for that config.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ConfigWrapperS implements Function0 {
    private final ScheduleHolder.Config source;

    public ConfigWrapperS(ScheduleHolder.Config source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ScheduleHolder.Config.computeSubItems(source);
    }
}
