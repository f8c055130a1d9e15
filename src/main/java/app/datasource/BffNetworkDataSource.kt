package app.datasource

import app.remote.BffService

/**
 * Contract for Backend For Frontend (BFF) network operations, backed by a BffService.
 */
interface BffNetworkDataSource : RemoteDataSource<BffService>
