package app.datasource

import app.remote.BffService
import app.datasource.BffNetworkDataSource2

/**
 * Contract for Backend For Frontend (BFF) network operations, backed by a BffService.
 */
interface BffNetworkDataSource : BffNetworkDataSource2<BffService>
