/*
 * A channel with an id and filter options that can be started, stopped and ordered against other
 * channels.
 */
package bridge.transport;

public interface Channel2 extends Comparable<Channel2> {
	boolean isActive();

	String getId();

	TransportOptions getFilter();
	
	void start();

	void stop();
	

}
