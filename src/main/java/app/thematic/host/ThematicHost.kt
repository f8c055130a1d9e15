package app.thematic.host

/**
 * The screen that holds the thematic pages.
 */
interface ThematicHost {

    /** The order name the pages request their contents by; null when none is chosen. */
    val selectedOffer: String?
}
