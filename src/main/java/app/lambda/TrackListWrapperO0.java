/*
 * No-argument function holding one Track.ItemList; each invoke returns Track.ItemList.computeKey
 * for that list.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class TrackListWrapperO0 implements Function0 {
    private final Track.ItemList source;

    public TrackListWrapperO0(Track.ItemList source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return Track.ItemList.computeKey(source);
    }
}
