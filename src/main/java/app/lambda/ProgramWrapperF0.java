/*
 * No-argument function holding one ProgramEntry; each invoke returns ProgramEntry.computeKey for
 * it.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ProgramWrapperF0 implements Function0 {
    private final ProgramEntry source;

    public ProgramWrapperF0(ProgramEntry source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ProgramEntry.computeKey(source);
    }
}
