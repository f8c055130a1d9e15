package app.service

/**
 * A Retrofit service whose calls a remote data source executes (BffNetworkDataSource2's service).
 */
interface BaseService
