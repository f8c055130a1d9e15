/*
 * No-argument function holding one Track; each invoke returns Track.computeKey for it.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class TrackWrapperJ0 implements Function0 {
    private final Track source;

    public TrackWrapperJ0(Track source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return Track.computeKey(source);
    }
}
