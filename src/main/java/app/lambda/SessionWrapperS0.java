/*
 * No-argument function holding one Session; each invoke returns Session.computeKey for it.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class SessionWrapperS0 implements Function0 {
    private final Session source;

    public SessionWrapperS0(Session source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return Session.computeKey(source);
    }
}
