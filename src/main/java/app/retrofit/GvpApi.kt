/*
 * Combines every service interface into one type, so a single Retrofit create call yields all
 * endpoints.
 */
package app.retrofit

import auth.api.AuthenticationApi
import request.EventService

interface GvpApi :
    EpgApi,
    PlaybackApi,
    RegistrationApi,
    WebOnlyRegistrationApi,
    EventService,
    AuthenticationApi,
    InterestApi,
    UserServiceApi,
    TimeApi,
    InstanceSettingsApi,
    InstanceParameterApi,
    PurchaseApi,
    RemoteFetchApi
