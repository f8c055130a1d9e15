/*
 * Extends Discoverable with a Service2 description alongside its id, name and refresh.
 */
package app.discovery;

import app.discovery2.Service2;

public interface DescribedDiscoverable extends Discoverable {
    Service2 getDescription();
}
