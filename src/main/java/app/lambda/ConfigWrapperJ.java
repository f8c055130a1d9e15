/*
 * Kotlin no-argument function capturing one ScheduleHolder.Config; each invoke returns
 * ScheduleHolder.Config.computeTags for that config.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ConfigWrapperJ implements Function0 {
    private final ScheduleHolder.Config source;

    public ConfigWrapperJ(ScheduleHolder.Config source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ScheduleHolder.Config.computeTags(source);
    }
}
