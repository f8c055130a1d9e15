/*
 * Stateless singleton one-argument function that casts its input to ListItem and returns
 * ListHelper.mapListItem of it.
 */
package app.lambda;

import items.ListItem;

import kotlin.jvm.functions.Function1;

class MapperWrapperC1 implements Function1 {
    public static final MapperWrapperC1 INSTANCE = new MapperWrapperC1();

    public MapperWrapperC1() {

    }

    @Override
    public Object invoke(Object item) {
        return ListHelper.mapListItem((ListItem) item);
    }
}
