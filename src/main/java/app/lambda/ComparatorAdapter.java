/*
 * Adapts a Kotlin two-argument function to a raw java.util.Comparator by passing it, with both
 * operands, to ScheduleComparators.compareWith.
 */
package app.lambda;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

class ComparatorAdapter implements Comparator {
    private final Function2 function;

    public ComparatorAdapter(Function2 function) {
        this.function = function;
    }

    @Override
    public int compare(Object a, Object b) {
        return ScheduleComparators.compareWith(function, a, b);
    }
}
