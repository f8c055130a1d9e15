/*
 * A single-method test on two y0_2 values, so a lambda can implement it.
 */
package app.collections;

import Fq.y0_2;

public interface SymbolPairPredicate {
    boolean matches(y0_2 a, y0_2 b);
}
