/*
 * No-argument function capturing a Session, an int and a kotlin Lazy. Invoke forwards all three
 * unchanged to Session.computeElementAt and returns its result.
 */
package app.lambda;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

class SessionWrapperT0 implements Function0 {
    private final Session source;
    private final int count;
    private final Lazy lazy;

    public SessionWrapperT0(Session source, int count, Lazy lazy) {
        this.source = source;
        this.count = count;
        this.lazy = lazy;
    }

    @Override
    public Object invoke() {
        return Session.computeElementAt(source, count, lazy);
    }
}
