/*
 * No-argument function holding one Track.Item; each invoke returns Track.Item.computeValue for it.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class TrackItemWrapperL0 implements Function0 {
    private final Track.Item source;

    public TrackItemWrapperL0(Track.Item source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return Track.Item.computeValue(source);
    }
}
