/*
 * No-argument function holding one ProgramEntry; each invoke returns ProgramEntry.computeValue for
 * it.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ProgramWrapperG0 implements Function0 {
    private final ProgramEntry source;

    public ProgramWrapperG0(ProgramEntry source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ProgramEntry.computeValue(source);
    }
}
