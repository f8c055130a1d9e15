/*
 * Kotlin no-argument function capturing one ScheduleHolder.Config; each invoke returns
 * ScheduleHolder.Config.computeOwnItems for that config.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ConfigWrapperN implements Function0 {
    private final ScheduleHolder.Config source;

    public ConfigWrapperN(ScheduleHolder.Config source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ScheduleHolder.Config.computeOwnItems(source);
    }
}
