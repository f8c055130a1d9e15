/*
 * Declares a yes/no availability check, with an empty nested result type.
 */
package bridge.transport;

public interface Availability {
    public static class Result {
    };
    boolean isAvailable();
}
