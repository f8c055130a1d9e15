/*
 * No-argument function holding one Track.Item; each invoke returns Track.Item.computeKey for it.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class TrackItemWrapperM0 implements Function0 {
    private final Track.Item source;

    public TrackItemWrapperM0(Track.Item source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return Track.Item.computeKey(source);
    }
}
