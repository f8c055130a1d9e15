/*
 * Captures a GroupOps and a TypeKey, so that each invocation of this Kotlin no-argument function
 * calls GroupOps.supplyPair with both.
 */
package app.collections;

import kotlin.jvm.functions.Function0;

class PairSupplier implements Function0 {

    private final GroupOps $this_isValid;

    private final TypeKey $node;

    public PairSupplier(GroupOps $this_isValid, TypeKey $node) {
        this.$this_isValid = $this_isValid;
        this.$node = $node;
    }

    @Override
    public Object invoke() {
        return GroupOps.supplyPair($this_isValid, $node);
    }
}
