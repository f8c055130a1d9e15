/*
 * Stateless singleton Kotlin function that casts both arguments to ScheduleItem and returns
 * ScheduleComparators.compareItems applied to them.
 */
package app.lambda;

import items.ScheduleItem;

import kotlin.jvm.functions.Function2;

class ComparatorWrapperZ implements Function2 {
    public static final ComparatorWrapperZ INSTANCE = new ComparatorWrapperZ();

    public ComparatorWrapperZ() {

    }

    @Override
    public Object invoke(Object a, Object b) {
        return ScheduleComparators.compareItems((ScheduleItem) a, (ScheduleItem) b);
    }
}
