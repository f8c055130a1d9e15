/*
 * Resolves three size limits once, at class initialization, from GvpConfigFacade. A default is
 * substituted when a getter returns -1: small 20, medium 40, large 50.
 */
package app.config.limits;

import app.config2.GvpConfigFacade;

public class SizeLimits {

    private static int readMediumLimit() {
        int value = GvpConfigFacade.INSTANCE.getMediumLimit();

        // -1 is the unset marker; any other value, including 0, is taken as configured.
        if (value != -1) {
            return value;
        }

        return 40;
    }

    /**
     * Each limit is read from config only when the class is first initialized and is never
     * refreshed afterwards.
     */
    public static final int smallLimit = readSmallLimit();

    public static final int mediumLimit = readMediumLimit();

    public static final int largeLimit = readLargeLimit();

    private static int readSmallLimit() {
        int value = GvpConfigFacade.INSTANCE.getSmallLimit();

        if (value != -1) {
            return value;
        }

        return 20;
    }

    private static int readLargeLimit() {
        int value = GvpConfigFacade.INSTANCE.getLargeLimit();

        if (value != -1) {
            return value;
        }

        return 50;
    }

    /**
     * Returns the largest of the small, medium and large limits: defaults 20, 40 and 50 give 50.
     */
    public static int getMaxLimit() {
        return Math.max(mediumLimit, Math.max(smallLimit, largeLimit));
    }

}
