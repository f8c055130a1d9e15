/*
 * Declares a data source type as BffNetworkDataSource2 over BffHomeZoneService.
 */
package app.datasource

import api.BffHomeZoneService
import app.datasource.BffNetworkDataSource2

interface RegistrationNetworkDataSource : BffNetworkDataSource2<BffHomeZoneService>
