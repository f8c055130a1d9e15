/*
 * No-argument function holding one ListSource and returning ListSource.computeValue for it on each
 * invoke.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class ListWrapperV0 implements Function0 {
    private final ListSource source;

    public ListWrapperV0(ListSource source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ListSource.computeValue(source);
    }
}
