/*
 * Collects service changes into a ServiceChanges batch that a consumer swaps out with takeChanges
 * and replaces with a fresh empty one. All methods are synchronized on the instance, so an apply
 * never interleaves with a take. applyChanges also reports whether it made the first change since
 * the last take.
 */
package app.discovery;

import app.discovery2.Service2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PendingChanges {
    private ServiceChanges changes;
    /**
     * Set by takeChanges and cleared by the next applyChanges or reset.
     */
    private boolean changesTaken;

    public PendingChanges() {
        this.reset();
    }

    public synchronized boolean addService(Service2 service) {
        List<Service2> list = new ArrayList<>();
        list.add(service);
        return this.applyChanges(list);
    }

    /**
     * Returns true only for the first apply after a take, even with an empty list. Example: take,
     * then add A returns true, then add B returns false.
     */
    public synchronized boolean applyChanges(List<Service2> services) {
        Iterator<Service2> iterator = services.iterator();

        while(iterator.hasNext()) {
            Service2 service = iterator.next();
            // A service that was removed and then seen again cancels out the removal
            if (this.changes.removedIds.contains(service.id)) {
                this.changes.removedIds.remove(service.id);
            } else {
                this.changes.added.add(service);
            }
        }

        if (this.changesTaken) {
            this.changesTaken = false;
            return true;
        } else {
            return false;
        }
    }

    public synchronized void reset() {
        this.changes = new ServiceChanges();
        this.changesTaken = false;
    }

    public synchronized ServiceChanges takeChanges() {
        ServiceChanges taken = this.changes;
        this.changes = new ServiceChanges();
        this.changesTaken = true;
        return taken;
    }
}
