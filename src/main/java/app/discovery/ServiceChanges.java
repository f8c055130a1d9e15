/*
 * Holds one batch of service changes: the services added and the sids removed. Both are sets, so
 * duplicates collapse.
 */
package app.discovery;

import app.discovery2.Service2;

import java.util.HashSet;
import java.util.Set;

public class ServiceChanges {
    public Set<Service2> added = new HashSet();
    public Set<String> removedIds = new HashSet();

    public ServiceChanges() {
    }

    @Override
    public String toString() {
        return "added=" + this.added + ", removed sid(s)=" + this.removedIds;
    }
}
