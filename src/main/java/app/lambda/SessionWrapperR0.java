/*
 * No-argument function capturing a Session and another no-argument function. Invoke hands both to
 * Session.computeFromProvider and returns its result.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class SessionWrapperR0 implements Function0 {
    private final Session source;
    private final Function0 factory;

    public SessionWrapperR0(Session source, Function0 factory) {
        this.source = source;
        this.factory = factory;
    }

    @Override
    public Object invoke() {
        return Session.computeFromProvider(source, factory);
    }
}
