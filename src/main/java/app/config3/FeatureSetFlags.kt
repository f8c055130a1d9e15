package app.config3

/**
 * The feature set AppSettings reads (`GvpConfigFacade.settings.flagConfigurations`). This version's
 * GVP configuration carries no feature-set section, so the facade has none to give and AppSettings'
 * readers take the fallbacks they name.
 */
class FeatureSetFlags(
    val techEventsVisible: Boolean,
    val localRecordsAvailable: Boolean,
    val contentCachingAvailable: Boolean,
    val parentalControl: Boolean,
    val cpvrAvailable: Boolean,
    val vodAvailable: Boolean,
    val profileIsAvailable: Boolean,
    val techEventsAvailable: Boolean,
    val searchAvailable: Boolean,
)
