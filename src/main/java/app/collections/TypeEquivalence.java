/*
 * Declares same-type and subtype checks on U_2 values, a shared DEFAULT taken from
 * EquivalenceFactory's companion, and a nested two-value matcher.
 */
package app.collections;

import Fq.U_2;
import Fq.y0_2;

public interface TypeEquivalence {
    TypeEquivalence DEFAULT = EquivalenceFactory.Companion.getDefault();

    boolean isSameType(U_2 a, U_2 b);

    boolean isSubtype(U_2 superType, U_2 subType);

    public static interface PairMatcher {
        boolean matches(y0_2 a, y0_2 b);
    }
}
