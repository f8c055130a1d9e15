package app.config

/**
 * The cast receiver and the user's culture kept with the GVP configuration
 * ([GVPConfiguration.castConfiguration]); ConfigFactory builds it, the session adapter stores the cast id.
 */
data class SessionInfo(val CastId: String, val CastCulture: String, val ExternalUserId: String)
