/*
 * Kotlin no-argument function capturing one ScheduleHolder.Config; each invoke returns
 * ScheduleHolder.Config.computeParents for that config.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ConfigWrapperI implements Function0 {
    private final ScheduleHolder.Config source;

    public ConfigWrapperI(ScheduleHolder.Config source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ScheduleHolder.Config.computeParents(source);
    }
}
