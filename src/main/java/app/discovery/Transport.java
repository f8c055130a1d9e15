/*
 * Contract for a discovery transport. It is set up through init with a handler, a discovery
 * service and the initial changes. It then receives state changes, later service changes,
 * publishing requests and start, stop and close calls, and it is identified by name and alias.
 */
package app.discovery;

import app.discovery2.DiscoveryService;

import com.amazon.whisperlink.util.NotSupportedException;
import util.PlaylistRepository;

public interface Transport {
    void init(ExplorerHandler handle, DiscoveryService discoveryService, ServiceChanges changes) throws NotSupportedException;

    String getName();

    String getAlias();

    void onStateChange(PlaylistRepository subject);

    void applyChanges(ServiceChanges changes, boolean fromApplicationRegistrar);

    void setEnabled(boolean enabled);

    void refresh();

    void reset();

    void publish(boolean requestSnapshot);

    void close();

    void start();

    void stop();
}
