package app.catalog.types;

/**
 * <p>Defines the recommendations types</p>
 */
public enum RecommType {

    /**
     * Recommendations
     */
    RECOMM("recomm"),

    /**
     * Search recommendations
     */
    REC_SEARCH("rec_search"),

    /**
     * Page recommendations
     */
    REC_PAGE("rec_page");

    /**
     * Recommendations type
     */
    private final String value;

    /**
     * Constructor
     * @param type Type
     */
    RecommType(final String type) {
        this.value = type;
    }

    /**
     * Retrieves the recommendations type
     * @return Type
     */
    public String getValue() {
        // Returns the stored lowercase string, not name(); REC_PAGE gives "rec_page".
        return this.value;
    }
}
