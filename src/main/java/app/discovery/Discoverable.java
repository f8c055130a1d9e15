/*
 * Contract for an item with an id and a name that can be refreshed.
 */
package app.discovery;

public interface Discoverable {
    String getId();

    String getName();

    void refresh();
}
