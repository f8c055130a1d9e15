/*
 * Kotlin no-argument function capturing one ScheduleHolder.Config; each invoke returns
 * ScheduleHolder.Config.computeExtra for that config.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ConfigWrapperW implements Function0 {
    private final ScheduleHolder.Config source;

    public ConfigWrapperW(ScheduleHolder.Config source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ScheduleHolder.Config.computeExtra(source);
    }
}
