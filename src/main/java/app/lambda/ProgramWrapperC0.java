/*
 * No-argument function holding one Program; each invoke returns Program.computeKey for it.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ProgramWrapperC0 implements Function0 {
    private final Program source;

    public ProgramWrapperC0(Program source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return Program.computeKey(source);
    }
}
