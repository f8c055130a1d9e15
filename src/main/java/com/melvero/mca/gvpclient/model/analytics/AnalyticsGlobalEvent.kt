package com.melvero.mca.gvpclient.model.analytics

/**
 * Data of a single global analytics event.
 * @param eventType type of this event
 */
data class AnalyticsGlobalEvent(
        val eventType: AnalyticsGlobalEventType? = null, //Tipo evento
        val content: AnalyticsGlobalContent? = null, //Contenido
        val login: AnalyticsGlobalLogin? = null, //Login
        val search: AnalyticsGlobalSearch? = null, //Search
        val userProperties: AnalyticsGlobalUserProperties? = null, //User Properties
        val filterProperties: AnalyticsGlobalFilterProperties? = null, //Filter Properties
        val configurationOptionType: ConfigurationOption? = null, //Tipo Configuracion
        val actionType: ContentActionType? = null, // Tipo acción
        val subscription: AnalyticsGlobalSubscription? = null, //Suscripción
        val transactionId: String? = "",
        val listData: AnalyticsGlobalListData? = null, //ListData
        val channel: AnalyticsGlobalChannel? = null, //Channel
        val credentialReset: AnalyticsGlobalCredentialReset? = null, //CredentialReset
        val registration: AnalyticsGlobalRegistration? = null, //Registration
        val pvrRecordingSchedule: AnalyticsGlobalPVRRecordingSchedule? = null, //PVR Recording Schedule
        val recordingId: Long? = null, // Recording id
        val providerId: Long? = null, // Provider Id
        val zappingDirection: String? = null, // Zapping
        val load: AnalyticsGlobalLoad? = null, // Load
        val loadTime: AnalyticsGlobalLoadTime? = null, // Load Time
        val epg: AnalyticsGlobalEpg? = null, // Epg
        val staData: AnalyticsGlobalSTAData? = null // STA properties
)
