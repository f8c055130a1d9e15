/*
 * Maps a fixed transport name to its alias and publishes through ExplorerUtil with the handler and
 * discovery service stored at init. Init must come before publish, which reads both fields.
 * Availability changes go through onStateChange.
 */
package app.discovery;

import app.discovery2.DiscoveryService;
import explorer.ExplorerUtil;

import com.amazon.whisperlink.util.NotSupportedException;
import util.PlaylistRepository;

import java.util.HashMap;
import java.util.Map;

public class NetworkTransport extends AuthTransport {
    private static final Map<String, String> transportAliases = new HashMap();
    private final String transportName;
    private final String transportAlias;
    private DiscoveryService config;
    private ExplorerHandler handler;

    static {
        transportAliases.put("inet", "icinet");
        transportAliases.put("cloud", "ictcomm");
    }

    private NetworkTransport(String name, String alias) {
        this.transportName = name;
        this.transportAlias = alias;
    }

    /**
     * Returns null for any name not in the alias table. For example, "inet" gives alias "icinet",
     * while an unknown name gives null.
     */
    public static NetworkTransport fromName(String name) {
        String alias = (String)transportAliases.get(name);
        return alias != null ? new NetworkTransport(name, alias) : null;
    }

    @Override
    public String getAlias() {
        return this.transportAlias;
    }

    @Override
    public void init(ExplorerHandler handle, DiscoveryService discoveryService, ServiceChanges changes) throws NotSupportedException {
        this.handler = handle;
        this.config = discoveryService;
        this.activate();
    }

    @Override
    public void onStateChange(PlaylistRepository subject) {
        // An available subject activates the transport. Otherwise it publishes again with the same
        // handler and config.
        if(subject.isAvailable()) {
            this.activate();
        } else {
            this.publish(false);
        }

    }

    private void activate() {
    }

    @Override
    public void publish(boolean requestSnapshot) {
        ExplorerUtil.publish(this, this.handler, this.config);
    }

    @Override
    public String getName() {
        return this.transportName;
    }
}
