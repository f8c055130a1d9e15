/*
 * Kotlin no-argument function holding a Set; each invoke returns SetOps.supplyFromSet for that
 * set.
 */
package app.collections;

import java.util.Set;

import kotlin.jvm.functions.Function0;

class SetSupplier implements Function0 {

    private final Set set;

    public SetSupplier(Set set) {
        this.set = set;
    }

    @Override
    public Object invoke() {
        return SetOps.supplyFromSet(set);
    }
}
