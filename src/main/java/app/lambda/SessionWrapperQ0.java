/*
 * No-argument function holding one Session; each invoke returns Session.computeValue for it.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class SessionWrapperQ0 implements Function0 {
    private final Session source;

    public SessionWrapperQ0(Session source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return Session.computeValue(source);
    }
}
