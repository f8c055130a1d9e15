/*
 * Stateless singleton one-argument function that casts its input to TrackItem and returns
 * ScheduleComparators.mapTrack of it.
 */
package app.lambda;

import items.TrackItem;

import kotlin.jvm.functions.Function1;

class MapperWrapperC0 implements Function1 {
    public static final MapperWrapperC0 INSTANCE = new MapperWrapperC0();

    public MapperWrapperC0() {

    }

    @Override
    public Object invoke(Object item) {
        return ScheduleComparators.mapTrack((TrackItem) item);
    }
}
