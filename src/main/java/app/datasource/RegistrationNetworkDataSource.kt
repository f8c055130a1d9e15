package app.datasource

import app.bff.BffHomeZoneService

/**
 * Remote data source bound to BffHomeZoneService; it declares no members of its own.
 */
interface RegistrationNetworkDataSource : RemoteDataSource<BffHomeZoneService>
