/*
 * Supplies the available transports as an array.
 */
package app.discovery;

public interface TransportProvider {
    Transport[] getTransports();
}
