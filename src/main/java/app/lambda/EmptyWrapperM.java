/*
 * Stateless singleton no-argument function whose invoke returns the result of
 * ScheduleHolder.Config.computeDefault.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class EmptyWrapperM implements Function0 {
    public static final EmptyWrapperM INSTANCE = new EmptyWrapperM();

    public EmptyWrapperM() {

    }

    @Override
    public Object invoke() {
        return ScheduleHolder.Config.computeDefault();
    }
}
