/*
 * Holds a route, a buffer size and a timeout that cannot change once built. Values arrive only
 * through the nested builder, whose unset fields give a null route and a zero size and timeout.
 */
package bridge.transport;

import app.discovery2.Route;

public class ChannelConfig {
    private final Route channel;
    private final int bufferSize;
    private final int timeout;

    public Route getChannel() {
        return this.channel;
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    public int getTimeout() {
        return this.timeout;
    }

    /**
     * Copies the builder's current values, so setters called on the builder after build leave
     * configs already built unchanged.
     */
    private ChannelConfig(ChannelConfigBuilder channelConfigBuilder) {
        this.channel = channelConfigBuilder.channel;
        this.bufferSize = channelConfigBuilder.bufferSize;
        this.timeout = channelConfigBuilder.timeout;
    }

    /**
     * Each setter returns the builder itself so calls can be chained before build.
     */
    public static class ChannelConfigBuilder {
        private Route channel;
        private int bufferSize;
        private int timeout;

        public ChannelConfig build() {
            return new ChannelConfig(this);
        }

        public ChannelConfigBuilder setChannel(Route channel) {
            this.channel = channel;
            return this;
        }

        public ChannelConfigBuilder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public ChannelConfigBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }
    }
}
