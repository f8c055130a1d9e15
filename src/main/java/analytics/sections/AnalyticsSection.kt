package analytics.sections

import app.navigation.NavigationDestination

/** The sections that analytics events name in their SECTION value. */
enum class AnalyticsSection {
    DOWNLOADS;

    companion object {
        /** The section a destination is reported under; null for a destination without one. */
        fun from(destination: NavigationDestination): AnalyticsSection? = when (destination) {
            NavigationDestination.D2P -> DOWNLOADS
            else -> null
        }
    }
}
