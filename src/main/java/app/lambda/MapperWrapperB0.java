/*
 * Stateless singleton one-argument function that casts its input to ProgramItem and returns
 * ScheduleComparators.mapProgram of it.
 */
package app.lambda;

import items.ProgramItem;

import kotlin.jvm.functions.Function1;

class MapperWrapperB0 implements Function1 {
    public static final MapperWrapperB0 INSTANCE = new MapperWrapperB0();

    public MapperWrapperB0() {

    }

    @Override
    public Object invoke(Object item) {
        return ScheduleComparators.mapProgram((ProgramItem) item);
    }
}
