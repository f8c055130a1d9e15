/*
 * Kotlin no-argument function holding a list; each invoke returns GroupOps.supplyLength for it, so
 * the call waits until invoked.
 */
package app.collections;

import java.util.List;

import kotlin.jvm.functions.Function0;

class ListLengthSupplier implements Function0 {

    private final List $csNode;

    public ListLengthSupplier(List $csNode) {
        this.$csNode = $csNode;
    }

    @Override
    public Object invoke() {
        return GroupOps.supplyLength($csNode);
    }
}
