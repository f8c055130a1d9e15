package app.datasource

/**
 * The GVP network data sources under the names the network module registers them with; each stands
 * in this package (or datasource) under the name written next to it.
 */
typealias EpgNetworkDataSource = LiveChannelSource
typealias PlaybackNetworkDataSource = PlaybackHeartbeatRepository
typealias TimeNetworkDataSource = EpgVersionNetworkDataSource
typealias TimeNetworkDataSourceImpl = DravitroTimeNetworkDataSourceImpl
typealias InstanceParameterNetworkDataSource = SettingsNetworkDataSource
typealias I18NNetworkDataSource = UserIdentityApi
typealias UserNetworkDataSourceImpl = DraviTroUserNetworkDataSourceImpl
typealias DravitroAuthNetworkDatasourceImpl = datasource.DravitroAuthenticationNetworkDatasourceImpl
