/*
 * Gives every Transport lifecycle, enable, reset, change, refresh and close method an empty body,
 * so a subclass overrides only the calls it needs.
 */
package app.discovery;

public abstract class AbstractTransport implements Transport {

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void applyChanges(ServiceChanges changes, boolean forceReset) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void close() {
    }
}
