/*
 * Kotlin no-argument function holding a GroupOps; each invoke passes it to GroupOps.supplyNode and
 * returns the result.
 */
package app.collections;

import kotlin.jvm.functions.Function0;

class NodeSupplier implements Function0 {

    private final GroupOps $csNode;

    public NodeSupplier(GroupOps $csNode) {
        this.$csNode = $csNode;
    }

    @Override
    public Object invoke() {
        return GroupOps.supplyNode($csNode);
    }
}
