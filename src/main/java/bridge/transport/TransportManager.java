package bridge.transport;

import app.discovery2.ConnectionInfo;
import app.discovery2.Device2;
import discovery.DiscoveryServiceClient;
import app.discovery2.Route;
import app.discovery2.SecurityLevel;
import app.discovery2.Service2;
import app.discovery2.Visibility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import core.RuntimeContext;
import util.ConnectionOptions;
import cymeren.util.Log2;
import util.ObjectUtil;
import util.PlatformUtil;
import cymeren.util.RegistryClient;
import util.StringUtil;

public class TransportManager {

    /**
     * Picks the registrar lookup: getConnectionInfo for API_LEVEL1, getConnectionInfo2 for
     * API_LEVEL2.
     */
    public static enum ApiLevel {API_LEVEL1, API_LEVEL2};

	/**
	 * A transport plus the id of the channel it was made on. Either can be null when no transport
	 * was made. Only openChannel sets connectionInfo.
	 */
	public static class TransportResult {
		public final TTransport transport;
		public final String channel;
        public final String connectionInfo;
		public TransportResult(TTransport transport, String channel, String connectionInfo) {
			this.transport = transport;
			this.channel = channel;
            this.connectionInfo = connectionInfo;
		}

        public TransportResult(TTransport transport, String channel) {
            this (transport, channel, null);
        }
	}

    /**
     * True only if the device has a route keyed by this channel's id.
     */
    private boolean hasRouteForChannel(Device2 device, ExternalChannel externalChannel) {
        return externalChannel != null && device.getRoutes().get(externalChannel.getId()) != null;
    }

    /**
     * Bridge services need BRIDGE security and LOCAL visibility. They are reached through a
     * HandshakeTransport carrying a device.
     */
    private boolean isBridgeService(Service2 service) {
        return ObjectUtil.equal(service.getSecurityLevel(), SecurityLevel.BRIDGE) &&
                         ObjectUtil.equal(service.getVisibility(), Visibility.LOCAL);
    }

	/**
	 * A null device, or one with no routes, never matches.
	 */
	private boolean containsChannelRoute(Device2 device, String channel) {
        return device != null && device.getRouteCount() != 0 &&
                device.getRoutes().containsKey(channel);
	}
	
	/**
	 * A null exclusion set excludes nothing.
	 */
	private static boolean isExcluded(Channel2 channel, Set<String> excludedChannels) {
		return (excludedChannels != null) && excludedChannels.contains(channel.getId());
	}

    /**
     * A null device counts as local, so the connection stays on this device.
     */
    private boolean isLocal(Device2 device) {
        return device == null || PlatformUtil.isLocalDevice(device);
    }

    private boolean isUsableChannel(Device2 device,
    		ExternalChannel channel,
    		Set<String> excludedChannels) {
    	return channel != null && channel.isConnected() &&
    			!isExcluded(channel, excludedChannels) &&
    			hasRouteForChannel(device, channel);
    }

    private boolean isUsableServer(ServerChannel channel, Set<String> excludedChannels) {
    	return channel != null && channel.isActive() && !isExcluded(channel, excludedChannels) ;
    }

    /**
     * Delegating or local transports are returned unchanged. Only raw ones get a session wrapper,
     * so a HandshakeTransport is never wrapped again.
     */
    private boolean isRawTransport(TTransport raw) {
    	return !(raw instanceof DelegatingClientTransport) && !(raw instanceof LocalTransport);
    }
    
	/**
	 * An empty input gives null rather than an empty list, and the public getters pass that on as
	 * a null array. Channels that exist but are all inactive give an empty list.
	 */
	private ArrayList<Channel2> filterActiveChannels(Collection<?> channels) {
		ArrayList<Channel2> active = new ArrayList<Channel2>(channels.size());
		if (channels.size() > 0) {
			// Unchecked cast: an element that isn't a Channel2 throws ClassCastException here.
			for (Channel2 channel : (Collection<Channel2>)channels) {
				if (channel.isActive()) {
					active.add(channel);
				}
			}
		} else {
			active = null;
		}
		return active;
	}

    /**
     * Only associated connections get an id. It is the first external channel whose filter matches
     * the option constraints, or null.
     */
    private String getAssociatedChannelId(ConnectionOptions connectionOptions) {
        String associatedId = null;
        if (connectionOptions != null && connectionOptions.isAssociated()) {
            ExternalChannel associatedFactory =
                    getChannelFactoryByFilter(connectionOptions.getConstraints());
            Log2.debug("TTransportManager", "AssociatedFactory obtained :"+associatedFactory);
            if (associatedFactory != null) {
                associatedId = associatedFactory.getId();
            }
            Log2.debug("TTransportManager", "Associated Id obtained :"+associatedId);
        }
        return associatedId;
    }

    private String getDefaultId() {
		return RuntimeContext.getInstance().getDefaultId();
	}

	private TServerTransport getChannelTransport(String channel, boolean isSecure) throws TTransportException {
		ExternalChannel factory = getChannelFactory(channel);
		if (factory == null) {
			throw new TTransportException("Failed to get external communication factory for channel: " + channel);
		}
		if (isSecure) {
			return factory.getSecureTransport();
		}
		return factory.getPlainTransport();
	}

	private ExternalChannel getChannelFactoryByFilter(TransportOptions.Constraints filter) {
        if (filter == null) {
            Log2.trace("TTransportManager",
                    "Filter is null");
            return null;
        }
		// The TreeSet sorts matches by Channel2.compareTo, so the lowest-ordered matching channel
		// wins, not the first registered one.
		Set<ExternalChannel> channelSet = new TreeSet<ExternalChannel>();
	    for (ExternalChannel channel : RuntimeContext.getInstance().getExternalChannels()) {
	    	Log2.trace("TTransportManager",
	    			"Looking at channel :"+(channel != null ? channel.getId() : "No id"));
            if (channel != null && channel.getFilter() != null && channel.getFilter().matches(filter)) {
	    		channelSet.add(channel);
		    }
	    }
        Log2.debug("TTransportManager",
                "Associated channels size=" + channelSet.size());
	    
	    if (channelSet.size()>0) {
	    	return channelSet.iterator().next();
	    }

	    return null;
	}
	
    /**
     * Bridge services always go through an internal server channel chosen without a channel hint.
     * The wrapper makes open() send the device first. If no channel is found, this returns a
     * result whose fields are null, never null itself.
     */
    private TransportResult createBridgeTransport(Device2 localDevice, Service2 service, int connTimeout,
                                                  Set<String> excludedChannels) throws TTransportException {
        TransportResult bridging = createInternalTransport(service, null, connTimeout, excludedChannels);
        if (null != bridging) {
            return new TransportResult(new HandshakeTransport(bridging.transport, localDevice), bridging.channel);
        } else {
            return new TransportResult(null, null);
        }
    }

	private TransportResult getTransportForDevice(ConnectionInfo connInfo, Service2 service,
                                                  String channelInfo, String name, final int connTimeout,
                                                  final int socketTimeout, ConnectionOptions options,
												  Set<String> excludedChannels)
			throws TTransportException {
        // Stays null for local connections. It is set only after a remote transport was created.
        String churchId = null;

        Device2 localDevice = connInfo.getDevice();

        final boolean local = isLocal(localDevice);

        TransportResult result;
        boolean secure = false;

        if (local) {
            Log2.debug("TTransportManager", String.format("Get transport for local device %s", service.getName()));
            result = createInternalTransport(service, channelInfo, connTimeout, excludedChannels);
        } else {
            Log2.debug("TTransportManager", String.format("Get transport for remote device %s", service.getName() + "; channel:" + channelInfo));
            // The secure flag is read only on the remote path. Local transports get the plain
            // SessionTransport when raw.
            secure = PlatformUtil.isSecure(service.getFlags());
            result = createExternalTransport(localDevice, channelInfo,
                    connTimeout, socketTimeout, secure, excludedChannels);
            if (null != result) {
                churchId = getAssociatedChannelId(options);
            }
        }

		// No transport: report the requested channel with a null transport instead of throwing.
		if (result == null) {
			return new TransportResult(null, channelInfo);
		}

        ExternalChannel factory = getRegistry().getExternalChannel(result.channel);
        Device2 remoteDevice = connInfo.getRemoteDevice();
        String remoteAddress = null;
        // A remote address is described only when the remote device has a route on the channel
        // actually used, which can differ from the one requested.
        if (factory != null && remoteDevice != null && remoteDevice.getRouteCount()>0 &&
                remoteDevice.getRoutes().containsKey(result.channel)) {
            remoteAddress = factory.describeRoute(remoteDevice.getRoutes().get(result.channel));
        }
        TTransport transport = result.transport;
        if (isRawTransport(transport)) {
            SessionTransport wrapped;
            // Secure wrapping needs both the secure flag and a registered SecureTransportService.
            // Otherwise the plain SessionTransport is used.
            if (RuntimeContext.getInstance().hasService(SecureTransportService.class) && secure) {
                wrapped = RuntimeContext.getInstance().getService(SecureTransportService.class).
                        createSecureTransport(transport, churchId, service, remoteDevice, localDevice,
                                result.channel, name, connInfo.getAccountHint(),
                                connInfo.getConnectionVersion(), remoteAddress,
                                remoteDevice.getAccountHint(), PlatformUtil.getDeviceType(remoteDevice));
                transport = wrapped;
            } else {
                wrapped = new SessionTransport(transport, churchId, service, remoteDevice, localDevice,
                        result.channel, name, connInfo.getAccountHint(),
                        connInfo.getConnectionVersion(), remoteAddress,
                        remoteDevice.getAccountHint(), PlatformUtil.getDeviceType(remoteDevice));
                transport = wrapped;
            }
            // The direct-app flag goes on whichever wrapper was just created.
            if (options != null && options.isDirectAppConn()) {
                wrapped.setDirectAppConn(true);
            }
        }

        return new TransportResult(transport, result.channel);

	}

	/**
	 * Holder idiom: the singleton is built on the first getInstance call, and class initialization
	 * makes that thread-safe.
	 */
	private static class InstanceHolder {
		private final static TransportManager instance = new TransportManager();
		public static TransportManager getInstance() {
			return instance;
		}
	}

	/**
	 * Package-private so code in this package can make its own instance. Everyone else uses
	 * getInstance.
	 */
	TransportManager() {}

	public static TransportManager getInstance() {
		return InstanceHolder.getInstance();
	}

	/**
	 * Get a Transport to the specified device and service.
	 *
	 * @param device The device you want to talk to.
	 * @param service the service on the device.
	 * @param channelInfo the channel on which to get a connection. If empty, a channel is selected from the device routes.
	 * @param name the name passed on to the created transport.
	 * @param connectionTimeout the connection timeout.
	 * @param options the connection options or null.
	 * @param excludedChannels the list of transports that need to be excluded 
	 * @param apiLevel the registrar API used to look up the connection info.
	 *
	 * @return a <code>TTransport</code> to the service
	 * 
	 * @throws TTransportException 
	 */
	public TransportManager.TransportResult getTransportAtLevel(Device2 device, Service2 service, String channelInfo, String name,
			int connectionTimeout, ConnectionOptions options,
			Set<String> excludedChannels, ApiLevel apiLevel) throws TTransportException {

		ConnectionInfo connInfo = null;
		// A local or null device needs no registrar lookup.
		if (device == null || PlatformUtil.isLocalDevice(device)) {
            connInfo = new ConnectionInfo();
            connInfo.setLocalDevice(PlatformUtil.getLocalDevice(true));
			connInfo.setDevice(connInfo.getRemoteDevice());
		} else {
			RegistryClient regClient = null;
            try {
                regClient = PlatformUtil.getRegistrarConnection();
                DiscoveryServiceClient discService = (DiscoveryServiceClient) regClient.getDiscoveryService();
                if (apiLevel == ApiLevel.API_LEVEL1) {
                    connInfo = discService.getConnectionInfo(device.getUuid());
                } else if (apiLevel == ApiLevel.API_LEVEL2) {
                    connInfo = discService.getConnectionInfo2(device.getUuid());
                }
			} catch (TException e) {
                Log2.warn("TTransportManager", "Exception when trying to get ConnectionInfo from Registrar. Using the default device passed in."
                        + " Exception :" + e.getMessage());
                connInfo = new ConnectionInfo();
                connInfo.setLocalDevice(PlatformUtil.getLocalDevice(true));
                connInfo.setDevice(device);
            }
            finally {
                // The registrar connection is closed on success and on failure.
                if (regClient != null) regClient.close();
            }
            // Use the device passed in if the registrar's one has no route for the channel
            Device2 deviceInfo = connInfo.getDevice();
            // Example: channel "a" is requested but the registrar's device only has a route for
            // "b", so the caller's device is kept. With an empty channel, a registrar device with
            // any route replaces the caller's device.
            boolean setNewRoute = deviceInfo == null ||  deviceInfo.getRouteCount() == 0 || 
            (!StringUtil.isEmpty(channelInfo) && !deviceInfo.getRoutes().containsKey(channelInfo));
            if (setNewRoute) {
            	connInfo.setDevice(device);
            } else {
            	device = connInfo.getDevice();
            }

            // Lets check whether the connection options has 'new' route
            if (options != null && options.getRoute() != null) {
            	Device2 deviceToUse = connInfo.getDevice();
            	Route newRoute = options.getRoute();
            	deviceToUse.getRoutes().put(channelInfo, newRoute);
            }
		}
		// Bridge services skip connInfo and remote routing and take the device passed in.
		if (isBridgeService(service)) {
			Log2.debug("TTransportManager", String.format("Get transport for bridge service %s", service.getName()));
			return createBridgeTransport(device, service, connectionTimeout, excludedChannels);
		}
		// The socket timeout defaults to the connect timeout when there are no options.
		return getTransportForDevice(connInfo, service, channelInfo, name, connectionTimeout,
                options == null ? connectionTimeout : options.getTimeout(), options, excludedChannels);

	}

    public ExternalChannel getChannelFactory(String id) {
    	return RuntimeContext.getInstance().getExternalChannel(id);
    }

    /**
     * Get an external channel factory.
     *
     * @param device the device of interest.
     * @param channelInfo the channel information or null.
     * @param excludedChannels the list of channels that need to be excluded
     *
     * @return an external channel factory for the device, or null.
     */
    ExternalChannel findChannelFactory(Device2 device, String channelInfo, Set<String> excludedChannels) {
        // A named channel is used only if the device has a route for it, with no fallback. Without
        // a name, the lowest-ordered usable channel is taken.
        if (device == null) {
            return null;
        }
        if (!StringUtil.isEmpty(channelInfo)) {
        	return getChannelFactoryByName(device, channelInfo);
        }
    	Set<ExternalChannel> factories = findExternalChannels(device, excludedChannels);
        // Returns the first element of the sorted set, or falls through when the set is empty.
        for (ExternalChannel factory : factories) {
        	return factory;
        }
        return null;
    }

    /** Implementation reference: {@link #findChannelFactory(Device2, String, Set)} */
    ExternalChannel getChannelFactoryByName(Device2 device, String channelInfo) {
		// Exclusions are not checked for a channel named explicitly.
		if (!StringUtil.isEmpty(channelInfo) && containsChannelRoute(device, channelInfo)) {
		    Log2.debug(
		            "TTransportManager", "Getting external transport for channel:" + channelInfo);
		    return getRegistry().getExternalChannel(channelInfo);
		}
		return null;
    }

    /**
	 * Get all available ExternalChannel factories.
	 * 
	 * @return all available ExternalChannel factories,
	 * or null if none are available.
	 */
	public ExternalChannel[] getChannelFactories() {
		// Null when no external channels are registered. Empty when none are active.
		ArrayList<Channel2> filtered = filterActiveChannels(RuntimeContext.getInstance().getExternalChannels());
		if (filtered == null) {
			return null;
		}
		ExternalChannel[] factories = new ExternalChannel[filtered.size()];
		filtered.toArray(factories);
		return factories;
	}

	/**
	 * Get a ServerTransport for this external channel factory.
	 *
	 * @param channel the channel information.
	 * @param requireSecure whether the secure transport service wraps the transport.
	 *
	 * @return a ServerTransport for this external channel
	 * @throws TTransportException 
	 */
	public final TServerTransport getDelegateServerTransport(String channel, boolean requireSecure) throws TTransportException {	
	    // Get the server transport from the channel.
		TServerTransport raw = getChannelTransport(channel, requireSecure);
		if (raw == null) {
	        throw new TTransportException("Failed to get delegate external server transport for channel: "+channel);
		}
		// A secure server transport needs the secure service. Without it this throws instead of
		// using a plain transport.
		if (requireSecure) {
			if (RuntimeContext.getInstance().hasService(SecureTransportService.class)) {
				return RuntimeContext.getInstance().getService(SecureTransportService.class).
						wrapTransport(raw, null, channel, false, false);
	        } else {
	        	throw new TTransportException("Failed to get the external server transport");
	        }
		} else {
			return new SessionServerTransport(raw, channel);
		}
	}

	/**
	 * Get an external channel transport.
	 *
     * @param device the device of interest.
	 * @param channelInfo the channel information or null.
	 * @param timeout the timeout of this transport.
	 * @param processResponseTimeout 
	 * @param requireSecure 
	 * @param excludedChannels the list channels that need to be excluded.
	 *
	 * @return a transport to the device or null.
	 * @throws TTransportException 
	 */
	protected TransportResult createExternalTransport(Device2 device, String channelInfo, int timeout,
                                            int processResponseTimeout, boolean requireSecure,
                                            Set<String> excludedChannels)
            throws TTransportException {
	    // Nothing to route to, so return null rather than throwing. The caller turns this into a
	    // result with a null transport.
	    if (device == null || device.getRouteCount()==0) {
	    	Log2.warn("TTransportManager", "Unable to get external transport, device or routes is null, channel=" + channelInfo);
	    	return null;
	    }

	    ExternalChannel factory = findChannelFactory(device, channelInfo, excludedChannels);
	    if (factory == null) {
	    	Log2.warn("TTransportManager", "Unable to get external transport, channel factory is null, channel=" + channelInfo);
	    	return null;
	    }

	    // Looked up by the chosen factory's id, which differs from channelInfo whenever
	    // channelInfo was empty.
	    Route route = device.getRoutes().get(factory.getId());
	    if (route == null) {
	        Log2.warn("TTransportManager", "Unable to get external transport, route info null, channel=" + channelInfo);
	    	return null;
	    }

	    TTransport transport;

	    // Negative values are clamped to 0 before the config is built, so -1 becomes 0.
	    if (requireSecure == Boolean.TRUE) {
	        transport = factory.createSecureTransport(
	                new ChannelConfig.ChannelConfigBuilder()
	                        .setChannel(route)
	                        .setBufferSize(timeout < 0 ? 0 : timeout)
	                        .setTimeout(processResponseTimeout < 0 ? 0 : processResponseTimeout)
	                        .build());
	    } else {
	        transport = factory.createTransport(
	                new ChannelConfig.ChannelConfigBuilder()
	                        .setChannel(route)
	                        .setBufferSize(timeout < 0 ? 0 : timeout)
	                        .setTimeout(processResponseTimeout < 0 ? 0 : processResponseTimeout)
	                        .build());
	    }

	    return new TransportResult(transport, factory.getId());
	}


	public ServerChannel getServerChannel(String id) {
	    return RuntimeContext.getInstance().getServerChannel(null, id);
	}

	/**
     * Get a server channel.
     *
	 * @param service the service name.
	 * @param channelInfo the channel or null.
	 * @param excludedChannels the list of channels that need to be excluded.
	 *
	 * @return a server channel for the service.
     */
	ServerChannel findServerChannel(Service2 service, String channelInfo, Set<String> excludedChannels) {
		// The named or default channel comes first. Exclusions apply only to the fallback search
		// over all active server channels.
		ServerChannel channel = getServerChannelByName(service, channelInfo);
		if (channel != null) {
			return channel;
		}
		Set<ServerChannel> channels = findServerChannels(excludedChannels);
		for (ServerChannel c : channels) {
			return c;
		}

		return null;
	}
	
	/** Implementation reference: {@link #findServerChannel(Service2, String, Set)} */
	ServerChannel getServerChannelByName(Service2 service, String channelInfo) {
		// An empty channel name falls back to the runtime's default id.
		return getRegistry().getServerChannel(service, StringUtil.isEmpty(channelInfo) ? getDefaultId() : channelInfo);
	}

    /**
     * Get all available ServerChannels.
     * 
     * @return all available ServerChannels,
     * or null if none are available.
     */
    public ServerChannel[] getServerChannels() {
		// Null when no server channels are registered. Empty when none are active.
		ArrayList<Channel2> filtered = filterActiveChannels(RuntimeContext.getInstance().getServerChannels());
		if (filtered == null) {
			return null;
		}
		ServerChannel[] channels = new ServerChannel[filtered.size()];
		filtered.toArray(channels);
		return channels;
	}

	/**
	 * Creates a server transport for the provided service.
	 *
	 * @param serviceDesc the service to host on the transport.
	 * @param channel the connection.
	 * @param timeout the timeout or socket timeout for the transport.
	 *
	 * @return a TServerTransport for the service and channel.
	 * @throws TTransportException 
	 */
	public TServerTransport createServerTransport(Service2 serviceDesc, ServerChannel channel, int timeout) throws TTransportException {

		TServerTransport result;
		// Direct-type services get the channel's secure server transport. Others get the plain
		// one, and bridge services also get a wrapper that reads the peer device.
		if (PlatformUtil.isDirectType(serviceDesc.type)) {
		    result = channel.createSecureServerTransport(serviceDesc.address,
		    		                   (timeout < 0) ? 0 : timeout);
		} else {
	        result = channel.createServerTransport(serviceDesc.address,
	        		(timeout < 0) ? 0 : timeout);
	        if (isBridgeService(serviceDesc)) {
	            result = new BridgeClientTransport(result);
	        }
		}

		// Already-delegating results, including BridgeClientTransport, and NullServerTransport are
		// returned with no session or secure wrapping.
		if ((result instanceof DelegatingTransport) || (result instanceof NullServerTransport)) {
			return result;
		}

		// Secure services fail outright without the secure service. Others get a
		// SessionServerTransport flagged as server.
		if (PlatformUtil.isSecure(serviceDesc.getFlags())) {
			if (RuntimeContext.getInstance().hasService(SecureTransportService.class)) {
				return RuntimeContext.getInstance().getService(SecureTransportService.class).
						wrapTransport(result, null, channel.getId(), true, true);
	        } else {
	        	throw new TTransportException("Secure Transport not supported");
	        }
		} else {
			return new SessionServerTransport(result, channel.getId(), true, true);
		}
	}

    /**
     * Creates a transport client to internal services.
     * 
     * @param service the service to connect.
     * @param channel the channel information for the service.
     * @param timeout the timeout for the transport.
     * @param excludedChannels the list of channels that needs to be excluded.
     *
     * @return a transport to the internal service or null if the service is not available.
	 * @throws TTransportException 
     */
	protected TransportResult createInternalTransport(Service2 service, String channel,
			int timeout, Set<String> excludedChannels) throws TTransportException {
        ServerChannel factory = findServerChannel(service, channel, excludedChannels);
        if (factory == null) {
        	Log2.warn("TTransportManager", "Unable to get internal transport, channel factory is null");
        	return null;
        }
        TTransport transport;
        // Direct-type services get the plain client transport. All others get the secure client
        // transport.
        if (PlatformUtil.isDirectType(service.getFlags())) {
        	transport = factory.createClientTransport(service.getName(),
        			                                 (timeout < 0) ? 0 : timeout);
        } else {
        	transport = factory.createSecureClientTransport(service.getName(),
        		                                 (timeout < 0) ? 0 : timeout);
        }
        return new TransportResult(transport, factory.getId());
	}

    /**
     * Get the transport for the provided channel.
     * 
     * @param channel the channel description from the {@link RuntimeContext}.
     * 
     * @return the transport, channel and connection info for the provided channel.
     * @throws TTransportException if anything goes wrong.
     */
    public TransportResult openChannel(String channel) throws TTransportException {

    	// Unknown channels throw here, unlike the lookup methods, which return null.
    	ExternalChannel factory = RuntimeContext.getInstance().getExternalChannel(channel);
    	if (factory == null) {
    		throw new TTransportException("Could not find factory for channel :"+channel);
    	}

    	TTransport transport = factory.createTransport(
    			              new ChannelConfig.ChannelConfigBuilder()
		                          .setBufferSize(0)
		                          .setTimeout(0)
		                          .build());

    	if (transport == null) {
    		throw new TTransportException("Could not create transport for channel :"+channel);
    	} else {
    		// Connection info is read from the opened transport, so it must be opened first.
    		transport.open();
    		String connectionInfo = null;
    		try {
    			connectionInfo = factory.getConnectionInfo(transport);
    		} finally {
    			if (connectionInfo == null) {
    				transport.close();
    			}
    		}
    		if (connectionInfo == null) {
    			throw new TTransportException("Could not create connection info for channel :"+channel);
    		}
    		return new TransportResult(transport, channel, connectionInfo);
    	}

    }
    
    /**
     * Finds all available ExternalChannels for a given device
     * 
     * @param device the device to find ExternalChannels for
     * @param excludedChannels the channels to skip
     * 
     * @return a set of ExternalChannels for a given device in
     * their natural order
     */
    Set<ExternalChannel> findExternalChannels(Device2 device, Set<String> excludedChannels) {
    	//The set uses Channel2's comparable to order the channels.
    	Set<ExternalChannel> factories = new TreeSet<ExternalChannel>();
    	
    	 // Always returns a set, empty when there are no routes, never null.
    	 if (device == null || device.getRouteCount()==0) {
    	    return factories;
    	 }
	   
    	 // Route ids with no registered external channel give null, which isUsableChannel rejects.
    	 for (String id : device.getRoutes().keySet()) {
    		 ExternalChannel result = getRegistry().getExternalChannel(id);
             Log2.debug("TTransportManager", "Getting external transport for channel:" + id + ": Channel connected? :"
                    + (result != null ? result.isConnected() : false) + ": ext channel :" + result);
    	     if (isUsableChannel(device, result, excludedChannels)) {
    	     	factories.add(result);
    	     }    	 
    	 }
    	
		return factories;
    }
    
	
    /**
     * Finds all available ServerChannels 
     * 
     * @param excludedChannels the channels to skip
     * 
     * @return a set of ServerChannels in their natural order
     */
    Set<ServerChannel> findServerChannels(Set<String> excludedChannels) {
    	//The set uses Channel2's comparable to order the channels.
    	Set<ServerChannel> factories = new TreeSet<ServerChannel>();
    	
    	// Inactive or excluded server channels are dropped. The TreeSet orders the rest.
    	for (ServerChannel serverChannel : getRegistry().getServerChannels()) {
    		if (isUsableServer(serverChannel, excludedChannels)) {
				factories.add(serverChannel);
    		}
    	}
    	return factories;
    }

    RuntimeContext getRegistry() {
        return RuntimeContext.getInstance();
    }

    /**
     * This method with create a delegate transport for the route that is provided by the connectionInfo.
     *
     * @param channel the channel to be used.
     * @param connectionInfo the information about the remote device. This is the remote channel info that
     *                       may be required to make a connection on the specified channel.
     *
     * @return delegate transport
     * @throws TTransportException
     */
    public TTransport createRouteTransport(String channel, String connectionInfo) throws TTransportException {

        ExternalChannel factory = RuntimeContext.getInstance().getExternalChannel(channel);
        if (factory == null) {
            throw new TTransportException("Could not find factory for channel :"+channel);
        }

        // The route comes from connection info supplied by the caller for the remote side, not
        // from a device's route map.
        Route route = factory.lookupRoute(connectionInfo);
        Log2.debug("TTransportManager", "Route obtained from channel :"+channel+" is :"+route);

        TTransport transport = factory.createTransport(
                new ChannelConfig.ChannelConfigBuilder()
                        .setChannel(route)
                        .setBufferSize(0)
                        .setTimeout(0).build());

        // A null transport throws here instead of being returned.
        if (transport == null) {
            throw new TTransportException("Could not create transport for channel :"+channel);
        }

        return transport;
    }

    /**
     * Get a Transport to the specified device and service.
     *
     * @param device The device you want to talk to.
     * @param service the service on the device.
     * @param channelInfo the channel. If empty, a channel is selected from the device routes.
     * @param callbackName the name passed on to the created transport.
     * @param connectionTimeout
     * @param connectionOptions
     *
     * @return a <code>TTransport</code> to the service
     *
     * @throws TTransportException
     */
    public TransportManager.TransportResult getTransport(Device2 device, Service2 service, String channelInfo, String callbackName,
                                               int connectionTimeout, ConnectionOptions connectionOptions, Set<String> excludedChannels)
            throws TTransportException {
        // Uses the level-1 registrar lookup.
        return getTransportAtLevel (device, service, channelInfo, callbackName, connectionTimeout, connectionOptions,
                excludedChannels, ApiLevel.API_LEVEL1);
    }

}
