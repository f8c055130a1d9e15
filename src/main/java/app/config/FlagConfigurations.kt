/*
 * Bundles ten boolean switches, each defaulting to false, so callers pass only the ones they turn
 * on by name. Instances are compared, hashed and printed as values over all ten flags.
 */
package app.config

/**
 * With named arguments, FlagConfigurations(blackoutForceActive = true) leaves the other nine flags
 * false.
 */
class FlagConfigurations(val techEventsBlockedForceActive: kotlin.Boolean = false, val blackoutForceActive: kotlin.Boolean = false, val send2TVForceActive: kotlin.Boolean = false, val profilerActive: kotlin.Boolean = false, val stringsUpdateForceActive: kotlin.Boolean = false,  val homeAutoplayForceActive: kotlin.Boolean = false, val homeZoneForceActive: kotlin.Boolean = false, val geolocationMandatoryForceActive: kotlin.Boolean = false,
                           val apiHubResponse: kotlin.Boolean = false, val miniplayerPIPForceActive: kotlin.Boolean = false) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlagConfigurations) return false

        // Each flag is checked in declaration order; any single differing flag makes two
        // configurations unequal.
        if (techEventsBlockedForceActive != other.techEventsBlockedForceActive) return false
        if (blackoutForceActive != other.blackoutForceActive) return false
        if (send2TVForceActive != other.send2TVForceActive) return false
        if (profilerActive != other.profilerActive) return false
        if (stringsUpdateForceActive != other.stringsUpdateForceActive) return false
        if (homeAutoplayForceActive != other.homeAutoplayForceActive) return false
        if (homeZoneForceActive != other.homeZoneForceActive) return false
        if (geolocationMandatoryForceActive != other.geolocationMandatoryForceActive) return false
        if (apiHubResponse != other.apiHubResponse) return false
        if (miniplayerPIPForceActive != other.miniplayerPIPForceActive) return false

        return true
    }

    override fun hashCode(): Int {
        // On the JVM, Boolean hashCode is 1231 for true and 1237 for false, and each step
        // multiplies the total by 31 before adding the next flag. With the first two flags false
        // this gives 1237, then 31 * 1237 + 1237 = 39584; later steps may overflow Int and wrap,
        // which does no harm for hashing.
        var result = techEventsBlockedForceActive.hashCode()
        result = 31 * result + blackoutForceActive.hashCode()
        result = 31 * result + send2TVForceActive.hashCode()
        result = 31 * result + profilerActive.hashCode()
        result = 31 * result + stringsUpdateForceActive.hashCode()
        result = 31 * result + homeAutoplayForceActive.hashCode()
        result = 31 * result + homeZoneForceActive.hashCode()
        result = 31 * result + geolocationMandatoryForceActive.hashCode()
        result = 31 * result + apiHubResponse.hashCode()
        result = 31 * result + miniplayerPIPForceActive.hashCode()
        return result
    }

    override fun toString(): kotlin.String {
        // Lists all ten flags by name, so a logged value shows exactly which switches were on.
        return "GVPFlagConfigurations(techEventsBlockedForceActive=$techEventsBlockedForceActive, blackoutForceActive=$blackoutForceActive, send2TVForceActive=$send2TVForceActive, profilerActive=$profilerActive, stringsUpdateForceActive=$stringsUpdateForceActive, homeAutoplayForceActive=$homeAutoplayForceActive, homeZoneForceActive=$homeZoneForceActive, geolocationMandatoryForceActive=$geolocationMandatoryForceActive, apiHubResponse=$apiHubResponse, miniplayerPIPForceActive=$miniplayerPIPForceActive)"
    }
}
