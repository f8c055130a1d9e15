package app.catalog.types;

/**
 * <p>Describes the possible PX filter values</p>
 */
public enum PxFilter {

    /**
     * VOD
     */
    PX_FILTER_VOD(1) ,

    /**
     * Live
     */
    PX_FILTER_LIVE(1 << 1) ,

    /**
     * Live 7 Days
     */
    PX_FILTER_L7D(1 << 2),

    /**
     * All
     */
    PX_FILTER_NONE(-1);

    /**
     * Filter value
     */
    private final int value;

    /**
     * Constructor
     * @param value Filter value
     */
    private PxFilter(final int value) {
        // Filters are single bits 1, 2 and 4; NONE is -1, with every bit set.
        this.value = value;
    }

    /**
     * Retrieves the filter value
     * @return Filter value
     */
    public int getValue() {
        return this.value;
    }
}
