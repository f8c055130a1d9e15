/*
 * Kotlin no-argument function capturing one ScheduleHolder.Config; each invoke returns
 * ScheduleHolder.Config.computeChildren for that config.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ConfigWrapperH implements Function0 {
    private final ScheduleHolder.Config source;

    public ConfigWrapperH(ScheduleHolder.Config source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ScheduleHolder.Config.computeChildren(source);
    }
}
