/*
 * Supplies the available channels as an array.
 */
package bridge.transport;

public interface ChannelProvider {
	Channel2[] getChannels();
}
