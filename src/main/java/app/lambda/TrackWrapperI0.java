/*
 * No-argument function holding one Track; each invoke returns Track.computeValue for it.
 */
package app.lambda;

import kotlin.jvm.functions.Function0;

class TrackWrapperI0 implements Function0 {
    private final Track source;

    public TrackWrapperI0(Track source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return Track.computeValue(source);
    }
}
