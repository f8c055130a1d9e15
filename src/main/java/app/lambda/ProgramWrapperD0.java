/*
 * No-argument function holding one Program; each invoke returns Program.computeValue for it.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ProgramWrapperD0 implements Function0 {
    private final Program source;

    public ProgramWrapperD0(Program source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return Program.computeValue(source);
    }
}
