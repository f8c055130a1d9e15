/*
 * Kotlin no-argument function holding a list; each invoke returns GroupOps.supplyCount for that
 * list.
 */
package app.collections;

import java.util.List;

import kotlin.jvm.functions.Function0;

class ListCountSupplier implements Function0 {

    private final List $csNode;

    public ListCountSupplier(List $csNode) {
        this.$csNode = $csNode;
    }

    @Override
    public Object invoke() {
        return GroupOps.supplyCount($csNode);
    }
}
