/*
 * Acts as the device's service registrar, tracking local service descriptions and relaying
 * discovery events to registered listeners. Startable services arrive through announceServices and
 * are started on demand by startServiceAndWait, which waits until registerService records them and
 * notifies the waiting threads. serviceRecords is the state shared by every path:
 * openServiceTransport resolves a server channel from it, while deregistration and cleanup remove
 * entries. Discovery work is delegated to the DiscoveryController built in the constructor, and
 * listener notifications go through the listener registry under this object's lock.
 */
package app.discovery;

import app.core.ServiceBase;
import app.core.ServiceManager;
import app.platform.RuntimeContext;
import app.policy.PackageFilter;
import app.server.ProcessorGroup;
import bridge.transport.LocalTransport;
import bridge.transport.SecureTransportService;
import bridge.transport.ServerChannel;
import bridge.transport.TransportManager;
import bridge.transport.TransportManager.ApiLevel;
import bridge.transport.CymeRenTransport;
import app.discovery2.CallbackMessages;
import app.discovery2.CallbackMessages.CallbackListener;
import app.discovery2.ConnectionInfo;
import app.discovery2.Device2;
import app.discovery2.DeviceCallback;
import app.discovery2.DeviceFilter;
import app.discovery2.DeviceServices;
import app.discovery2.DiscoveryService;
import app.discovery2.DiscoveryServiceProcessor;
import app.discovery2.EncryptionType;
import app.discovery2.RegistrarCallbacks;
import app.discovery2.Service2;
import app.discovery2.Visibility;
import cymeren.util.ClientConnection.CallbackHandler;
import cymeren.util.DefaultDeviceFilter;
import cymeren.util.ExplorerListener;
import cymeren.util.FlagUtil;
import cymeren.util.Log2;
import cymeren.util.StringUtil;
import cymeren.util.ThreadUtil;
import cymeren.util.CymeRenUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.e_2;

/**
 * Both the request handler returned by getHandler and the source of the processor returned by
 * getProcessor, so remote discovery calls land directly on these methods.
 */
public class RegistrarService extends ServiceBase implements DiscoveryService {

	private static final String TAG = "RegistrarService";
	/**
	 * Collects descriptions to announce; registerLocalService and announceServices trigger a
	 * re-announce only when its addService or applyChanges returns true, and stop resets it.
	 */
	private PendingChanges announcer;
	/**
	 * Holds the local and remote service and device view; registered descriptions are published
	 * here and removed again through unregisterDiscovery.
	 */
	private ExplorerFilter deviceManager;

	// startable services by service id
	Map<String, DescribedDiscoverable> startableServices;

	// announced discoverables, keyed by their id.
	private Map<String, Discoverable> announcedServices = new ConcurrentHashMap<String, Discoverable>();

	// local system services by service id
	Map<String, Service2> systemServices = new ConcurrentHashMap<String, Service2>();
	/**
	 * Descriptions accepted by registerService that are not startable; getServicesByDevice appends
	 * these to the local device's service list, and deregisterService drops them.
	 */
	Map<String, Service2> externalServices = new ConcurrentHashMap<String, Service2>();

	/**
	 * Keyed by service id; a key present here means the service has registered and can be reached,
	 * which startServiceAndWait polls and openServiceTransport requires.
	 */
	Map<String, ServiceRecord> serviceRecords = new ConcurrentHashMap<String, ServiceRecord>();

	// ids of services being launched, also used as lock
	private Set<String> launchingServices = new HashSet<String>();

	/**
	 * Created from getCallbackTypes in the constructor, before the tracker and controller that are
	 * given it, and used for every listener add, remove and invocation.
	 */
	private CallbackConnectionCache listenerRegistry;
	private DiscoveryController discoveryController;
	private EndpointDiscoveryService discoveryTracker;

	/**
	 * Shared by all instances and built once in the static initializer; getDescription returns
	 * this same object.
	 */
	private static Service2 localService;

	/**
	 * Static factory passed along with every callback invocation; it also serves as the lock that
	 * makes the callbackCounter increment atomic.
	 */
	private static CallbackMessages.CallbackClient.CallbackClientFactory callbackRegistry = new CallbackMessages.CallbackClient.CallbackClientFactory();

	/**
	 * Counter for instantiating callbacks
	 */
	private static volatile long callbackCounter = 0;

	/**
	 * indicates discovery service has been started
	 */
	private boolean started;

	/**
	 *  last used sequence number
	 */
	private int sequenceNumber;

	/**
	 * Local device seen by the previous buildDeviceResponse call; compared with the current one to
	 * decide whether the sequence number moves on. Guarded by this.
	 */
	private Device2 previousDevice;

	/**
	 * Template description for creating callback services from clients
	 */
	private static Service2 templateDescription;

	/**
	 * Names checked against a device's route keys in hasBlockedPackage; filled by
	 * initSystemServiceNames.
	 */
	private static final Set<String> systemServiceNames = new HashSet<String>();
	static {
		// Runs when the class loads, so localService and templateDescription exist before any
		// instance calls getDescription or createWlinkDescription.
		initStaticDescriptions();
		initSystemServiceNames();
	}

	/**
	 * Runs the announcement on a separate thread so callers do not block on
	 * announceDiscoveryRecords, which takes this object's monitor.
	 */
	private void reAnnounce(final boolean applyChanges) {
		ThreadUtil.runAsync("RegistrarService_reAnnounce", new Runnable() {
			@Override
			public void run() {
				announceDiscoveryRecords(applyChanges);
			}
		});
	}

	/**
	 * Like invokeCallbacks, but each listener first passes shouldInvokeCallback for the given
	 * device and service id; skipped listeners are only logged. Synchronized on this, so
	 * deliveries run one after another.
	 */
	private synchronized <N, T extends TServiceClient> void invokeFilteredCallbacks(
			Class<?> type, TServiceClientFactory<T> factory,
			CallbackHandler<N> handler, String deviceUuid, String serviceId) {
		for (DeviceCallback callback : listenerRegistry.getCallbacksFor(type)) {
			if (shouldInvokeCallback(callback, deviceUuid, serviceId)) {
				listenerRegistry.invokeCallback(callback, handler);
			} else {
				Log2.debug(TAG, "Registrar callback skipped, callback="
						+ CymeRenUtil.describeDeviceCallback(callback)
						+ " for device :" + deviceUuid);
			}
		}
	}

	/**
	 * Validates its inputs, logging and returning when either is null, then tells every registered
	 * listener of the callback types about the new service with no per-listener filtering.
	 */
	private void invokeServiceAddedCallback(final Device2 device, final Service2 service,
			final String serviceAlias) {
		if (device == null || service == null) {
			Log2.error(TAG,
					"Invalid service input for invokeServiceAddedCallback. "
							+ "localDevice: "
							+ (device == null ? "nullDevice" : device.name)
							+ ", description : "
							+ (service == null ? "nullDescription" : service
									.sid));

			return;
		}

		Log2.perf(TAG, "RegistrarCallBack_ServiceAdded", "Perf Logging", Log2.Metrics.PerfIndicator.START);
		invokeCallbacks(CallbackMessages.class, callbackRegistry, new CallbackHandler<CallbackListener>() {

			@Override
			public void onFailure(int errorCode) throws TException {
				Log2.error(TAG, "Failed to connect to service added callback: " + errorCode);
			}

			@Override
			public void handle(CallbackListener client)
					throws TException {
				client.onServiceAdded(device, service, serviceAlias);
			}
		});
	}

	/**
	 * Unlike the added path, the guard tests device and serviceAlias, and delivery goes through
	 * the filtered path keyed on the device uuid and service id.
	 */
	private void invokeServiceRemovedCallback(final Device2 device,
			final Service2 service, final String serviceAlias) {
		if (device == null || serviceAlias == null) {
			Log2.error(TAG,
					"Invalid service input for invokeServiceRemovedCallback. "
							+ "device: "
							+ (device == null ? "nullDevice" : device.name)
							+ ", description : "
							+ (service == null ? "nullDescription" : service
									.sid));
			return;
		}

		Log2.perf(TAG, "RegistrarCallBack_ServiceRemoved", "Perf Logging", Log2.Metrics.PerfIndicator.START);
		invokeFilteredCallbacks(CallbackMessages.class, callbackRegistry,
				new CallbackHandler<CallbackListener>() {

					@Override
					public void onFailure(int errorCode) throws TException {
						Log2.error(TAG, "Failed to connect to service removed callback: " + errorCode);
					}

					@Override
					public void handle(CallbackListener client)
							throws TException {
						client.onServiceRemoved(device, service, serviceAlias);
					}
				}, device.getUuid(), service.getSid());
	}

	/**
	 * Build order matters: the listener registry must exist before the tracker, and the tracker
	 * before the controller that receives it.
	 */
	public RegistrarService() {
		super();
		announcer = new PendingChanges();
		deviceManager = new ExplorerFilter();
		startableServices = new ConcurrentHashMap<String, DescribedDiscoverable>();
		listenerRegistry = new CallbackConnectionCache(getCallbackTypes());
		discoveryTracker = new EndpointDiscoveryService(this, listenerRegistry);
		discoveryController = new DiscoveryController(this, discoveryTracker);
		started = false;
		sequenceNumber = 0;
		previousDevice = null;
	}

	/**
	 * Returns false when no PackageFilter is registered with the ServiceManager, so restricted
	 * services are refused in that case.
	 */
	private boolean checkPackagePermission(String packageName) {
		PackageFilter packageFilter = ServiceManager.getInstance().getService(PackageFilter.class);
		return packageFilter != null ? packageFilter.isAllowed(packageName) : false;
	}

	private boolean isStartableService(Service2 description) {
		return startableServices.containsKey(description.getSid());
	}

	private boolean isSystemService(Service2 description) {
		return systemServices.containsKey(description.getSid());
	}

	/**
	 * Only descriptions carrying the RESTRICTED visibility flag need the package permission check;
	 * every other description counts as valid.
	 */
	private boolean isValidService(DescribedDiscoverable discoverable) {
		if(this.matchesTransportType(discoverable.getDescription())) {
			return this.checkPackagePermission(discoverable.getName());
		}
		return true;
	}

	/**
	 * Replaces any earlier record with the same sid. The record is marked local when the package
	 * list contains this runtime's package name.
	 */
	private void registerServiceRecord(List<String> packages, Service2 description,
			String appId) {
		Log2.info(TAG, String.format("Registering service %s from package %s",
				description.getSid(), appId));
		serviceRecords.put(description.getSid(), new ServiceRecord(description, packages,
				containsCurrentPackage(packages), appId));
	}

	/**
	 * Removes the sid under the local device's uuid from the device manager; the caller handles
	 * serviceRecords.
	 */
	private void unregisterDiscovery(String sid) {
		this.deviceManager.removeService(CymeRenUtil.getLocalUuid(), sid);
	}


	private boolean matchesTransportType(Service2 description) {
		return FlagUtil.hasFlag(description.getAccessLevel(), Visibility.RESTRICTED);
	}

	/**
	 * Exact, case-sensitive match against the runtime package name; an empty list yields false.
	 */
	private boolean containsCurrentPackage(List<String> packages) {
		String currentPackage = RuntimeContext.getInstance().getPackageName();
		for (String pkg : packages) {
			if (pkg.equals(currentPackage)) {
				return true;
			}
		}
		return false;
	}

	private static void initSystemServiceNames() {
		systemServiceNames.add("inet");
		systemServiceNames.add("cloud");
	}

	/**
	 * The template is HIDDEN with version 1; createWlinkDescription deep-copies it, so edits to a
	 * copy never reach the template.
	 */
	private static void initStaticDescriptions() {
		localService = CymeRenUtil.createRegistrarDescription();
		templateDescription = new Service2();
		templateDescription.accessLevel = Visibility.HIDDEN.getValue();
		templateDescription.version = 1;
	}

	/**
	 * Services whose id starts with the prefix checked by isAivService go to a listener only when
	 * hasBlockedPackage returns true for the device, which happens when none of its route keys is
	 * in systemServiceNames; all other ids always go through.
	 */
	private boolean shouldInvokeCallback(DeviceCallback callback, String deviceUuid, String serviceId) {
		boolean shouldInvoke;
		if (isAivService(serviceId)) {
			shouldInvoke = hasBlockedPackage(deviceUuid, systemServiceNames);
		} else {
			shouldInvoke = true;
		}
		return shouldInvoke;
	}

	/**
	 * Replaces appData with the result of CymeRenUtil.truncateAppData before the description is
	 * stored as an external service.
	 */
	private void stampDescription(Service2 description) {
		description.appData = CymeRenUtil.truncateAppData(
				description.appData, TAG);
	}

	/**
	 * Checks run in order: null, a system service id, a callback endpoint name, then security. A
	 * description needs SecureTransportService when its security is anything but NO_ENCRYPTION, or
	 * when its access level is not ALL, HIDDEN or LOCAL.
	 */
	private void validateRegistration(Service2 description) throws TException {
		if (description == null) {
			throw new TException("Cannot register null service description");
		}
		if (isSystemService(description)) {
			throw new TException("Cannot register taken system service names. Service name :" + description.getSid());
		}

		if (CymeRenUtil.isCallbackEndpoint(description)) {
			throw new TException("Cannot register service with callback name. Service name :" + description.getSid());
		}

		if (description.getSecurity() != EncryptionType.NO_ENCRYPTION.getValue() ||
				(description.getAccessLevel() != Visibility.ALL.getValue() &&
						 description.getAccessLevel() != Visibility.HIDDEN.getValue() &&
						 description.getAccessLevel() != Visibility.LOCAL.getValue())) {
			if (!RuntimeContext.getInstance().isServiceAvailable(SecureTransportService.class)) {
				throw new TException("Security not supported, cannot register service requiring Security");
			}
		}
	}

	private void publishDescription(Service2 description) {
		deviceManager.addService(description, CymeRenUtil.getLocalDevice(false));
	}

	/**
	 * Null entries are skipped; a later discoverable with the same id overwrites the earlier one.
	 */
	private void indexServices(List<? extends Discoverable> discoverables) {
		for (Discoverable discoverable : discoverables) {
			if (discoverable != null) {
				announcedServices.put(discoverable.getId(), discoverable);
			}
		}
	}

	/**
	 * Adds and publishes every valid startable service whose description
	 * is new or changed.
	 *
	 * @return the descriptions of the added services.
	 */
	private List<Service2> registerStartableServices(
			List<? extends DescribedDiscoverable> stickableServices) {
		// Invalid services are skipped, and a service whose recorded description equals the new
		// one is left alone. Only new or changed descriptions are stored, published and returned,
		// so an empty result means nothing needs re-announcing.
		List<Service2> added = new ArrayList<Service2>();
		for (DescribedDiscoverable changedService : stickableServices) {
			Service2 discoveredDescription = changedService.getDescription();
			String sid = discoveredDescription.getSid();

			if (!isValidService(changedService)) {
				Log2.warning(TAG, String.format(
						"Ignoring invalid service %s from package %s", sid, changedService.getName()));
				continue;
			}

			ServiceRecord record = serviceRecords.get(sid);


			if (record != null && record.description.equals(discoveredDescription)) {
				Log2.debug(TAG, "Re-installing with no change, ignore, sid=" + sid);
			} else {
				Log2.info(TAG, String.format(
						"Adding startable service %s from package %s", sid, changedService.getName()));
				startableServices.put(sid, changedService);
				publishDescription(discoveredDescription);
				added.add(discoveredDescription);
			}
		}
		return added;
	}

	/**
	 * Uses substring matching, so every record whose sid contains the package name anywhere is
	 * removed. Removal while iterating is allowed because the key set belongs to a
	 * ConcurrentHashMap.
	 */
	private void cleanupCallbacks(String packageName) {
		Set<String> keys = serviceRecords.keySet();
		for (String key : keys) {
			if (key.contains(packageName)) {
				Log2.debug(TAG, "Cleaning up callback with id :" + key);
				removeServiceRecord(key);
			}
		}
	}

	/**
	 * False when the caller's package cannot be determined, so registerService rejects the
	 * startable registration in that case.
	 */
	private boolean isCallerPackage(DescribedDiscoverable discoverable) {
		String currentPackage = getCurrentPackage();
		return currentPackage != null
				&& currentPackage.equals(discoverable.getName());
	}

	/**
	 * callbackCounter is static and volatile, but volatile alone does not make ++ atomic, so the
	 * increment is made under the shared static factory's lock.
	 */
	private long nextCallbackId() {
		synchronized (callbackRegistry) {
			return callbackCounter++;
		}
	}

	/**
	 * Builds a unique callback id. With name "player" and counter 7 the sid is
	 * "wlink_cb_7_player"; with an empty or null name it is "wlink_cb_7".
	 */
	private Service2 createWlinkDescription(String name, int version,
			short visibility, int encryption) {
		Service2 description = templateDescription.deepCopy();
		String callbackId = StringUtil.isEmpty(name) ? "" : "_"
				+ name;
		callbackId = "wlink_cb_" + nextCallbackId() + callbackId;
		description.setSid(callbackId);
		description.setVersion(version);
		description.setAccessLevel(visibility);
		description.setSecurity(encryption);
		return description;
	}

	/**
	 * Prefers the package of the transport that ProcessorGroup reports for the current call; with
	 * none, falls back to the ServiceManager package name.
	 */
	private String getCurrentPackage() {
		String pkg = null;
		e_2 transport = ProcessorGroup.getCurrentTransport();
		if (transport != null) {
			pkg = transport.g();
		} else {
			pkg = ServiceManager.getInstance().getPackageName();
		}
		return pkg;
	}

	/**
	 * The sequence number rises only when the local device differs from the one seen last time. On
	 * the first call previousDevice is null, so it stays 0; if the device changes between the
	 * second and third calls, the third returns 1.
	 */
	private ConnectionInfo buildDeviceResponse(String alias, ApiLevel level)
			throws TException {
		ConnectionInfo out = new ConnectionInfo();

		Device2 currentDevice = CymeRenUtil.getLocalDevice(true);
		synchronized (this) {
			if (previousDevice != null && !previousDevice.equals(currentDevice)) {
				++sequenceNumber;
			}
			previousDevice = currentDevice;
			out.setSequenceNumber(sequenceNumber);
		}
		out.setLocalDevice(currentDevice);
		Device2 device = null;

		// API_LEVEL1 throws through getDevice when the alias is unknown, API_LEVEL2 throws when
		// the controller's manager has no such device, and any other level leaves the remote
		// device null.
		switch (level) {

		case API_LEVEL1:
			device = getDevice(alias);
			break;

		case API_LEVEL2:
			device = getDiscoveryController().getDiscoveryManager().getDevice(alias);
			if (device == null) {
				throw new TException("No device in DM2 with uuid=" + alias);
			}
			break;

		default:
			device = null;
			break;
		}

		out.setRemoteDevice(device);
		out.setDiscoveryState(deviceManager.getDiscoveryState());
		return out;
	}

	public DiscoveryController getDiscoveryController() {
		return discoveryController;
	}

	public ExplorerFilter getDeviceManager() {
		return this.deviceManager;
	}

	public EndpointDiscoveryService getDiscoveryTracker() {
		return discoveryTracker;
	}

	public PendingChanges getAnnouncer() {
		return announcer;
	}

	@Override
	public List<Device2> getKnownDevices(DeviceFilter filter)
			throws TException {
		List<Device2> devices = null;
		// A null filter is replaced by a DefaultDeviceFilter; device expansion applies only when
		// the flag is both set and true, and the manager receives its negation.
		if (filter == null) {
			filter = new DefaultDeviceFilter(null);
		}
		boolean expandDevice = filter.isSetExpandDevice() && filter.isExpandDevice();
		devices = deviceManager.getDevices(
				filter.criteria, !expandDevice);
		return devices;
	}

	/**
	 * Opens a server transport for the requested serviceID
	 * @param serviceID The service ID of the desired service.
	 * @return The server transport, or null if the service is not registered.
	 * @throws TTransportException
	 */
	public e_2 openServiceTransport(String serviceID, int timeout_ms) throws TTransportException {
		ServiceRecord record = serviceRecords.get(serviceID);
		if(record == null) {
			Log2.error(TAG, "Service Id is not registered :" + serviceID);
			return null;
		}

		ServerChannel serverChannel = null;
		// A local record first tries the server channel of this runtime's own package, then the
		// record's packages in list order; the first non-null channel is used.
		if (record.local) {
			String pkg = RuntimeContext.getInstance().getPackageName();
			ServerChannel sc = TransportManager.getInstance().getServerChannel(pkg);
			if (sc != null) {
				serverChannel = sc;
			}
		}

		if (serverChannel == null) {
			Iterator<String> it = record.packages.iterator();
			while (serverChannel == null && it.hasNext()) {
				String appName = it.next();
				serverChannel = TransportManager.getInstance().getServerChannel(appName);
			}
		}
		if (serverChannel == null) {
			Log2.error(TAG, "No server channel found for service :" + serviceID);
			return null;
		}
		Log2.debug(TAG, "Obtained internal channel :" + serverChannel.getId());

		e_2 transport = null;
		// The record's security value picks internal or regular transport creation; both use a
		// zero second argument.
		if (CymeRenUtil.isInternalTransportType(record.description.getSecurity()) == true ) {
			transport = serverChannel.createInternalTransport(serviceID, 0);
		} else {
			transport = serverChannel.createTransport(serviceID, 0);
		}
		// A null or LocalTransport result is returned as is. Anything else is wrapped securely
		// only when the security value requires encryption and SecureTransportService is
		// available, and in CymeRenTransport otherwise.
		if (transport == null ||
				transport instanceof LocalTransport) { // no need for wrapper
			return transport;
		} else {
			Log2.debug(TAG, "Wrapping internal transport for: " + record.description);
			boolean enableSecure = CymeRenUtil.requiresEncryption(record.description.getSecurity());
			boolean ssIsAvailable =
					RuntimeContext.getInstance().isServiceAvailable(SecureTransportService.class);
			if (enableSecure && ssIsAvailable) {
				SecureTransportService sts = RuntimeContext.getInstance().getService(SecureTransportService.class);
				return sts.createSecureTransport(transport, null, null,null, null, null, null, null, 0, null, null, null);
			} else {
				return new CymeRenTransport(transport, null, null, true, null, null, null, null, true);
			}
		}
	}


	/**
	 * Registers a hidden-template callback service owned by aliasId and publishes it. The returned
	 * DeviceCallback carries the generated sid that deregisterCallback later removes.
	 */
	@Override
	public DeviceCallback registerCallback(String name, String aliasId,
			int version, short visibility, int encryption) throws TException {
		List<String> packages = new ArrayList<String>();
		packages.add(aliasId);
		Service2 description = createWlinkDescription(name, version, visibility,
				encryption);

		registerServiceRecord(packages, description, getCurrentPackage());
		publishDescription(description);

		DeviceCallback callback = new DeviceCallback(
				CymeRenUtil.getLocalDevice(true),
				description);
		callback.setAliasId(aliasId);
		return callback;
	}

	/**
	 * Never returns null: an unknown sid yields a fresh description with sid "SERVICE_UNKNOWN".
	 */
	public Service2 getServiceDescription(String sid) throws TException {
		Service2 description = deviceManager.getService(
				CymeRenUtil.getLocalUuid(), sid);
		if (description == null) {
			description = new Service2();
			description.sid = "SERVICE_UNKNOWN";
		}
		return description;
	}

	@Override
	public void deregisterDataExporter(Service2 description) {
		RegistrarStore.getInstance().removeExporter(description);
	}

	/**
	 * Delivers to every listener registered under the given type, with no filtering. Synchronized
	 * on this, like invokeFilteredCallbacks.
	 */
	protected synchronized <N, T extends TServiceClient> void invokeCallbacks(
			Class<?> type, TServiceClientFactory<T> factory,
			CallbackHandler<N> handler) {
		Set<DeviceCallback> callbacks = listenerRegistry.getCallbacksFor(type);
		Log2.debug(TAG, "Invoke callback, number of callbacks=" + callbacks.size());
		for (DeviceCallback callback : callbacks) {
			listenerRegistry.invokeCallback(callback, handler);
		}
	}

	@Override
	public List<String> getAvailableExplorers() throws TException {
		return discoveryController.getAvailableExplorers();
	}

	@Override
	public void verifyConnectivity(List<Device2> devices) throws TException {
		try {
			discoveryController.verifyConnectivity(devices);
		} catch (Exception e) {
			Log2.exception(TAG, "Exception in Connectivity Verifier", e);
		}
	}

	/**
	 * Prefix test on the raw id; a null serviceId throws NullPointerException.
	 */
	boolean isAivService(String serviceId) {
		return serviceId.startsWith("amzn.aiv");
	}

	/**
	 * Despite its name, returns true when the device has no route key in blockedPackages, and also
	 * when the device cannot be fetched or has no routes.
	 */
	boolean hasBlockedPackage(String deviceUuid, Set<String> blockedPackages) {
		boolean hasBlockedPackage = false;
		Device2 device = null;
		try {
			device = discoveryController.getLatestDevice(deviceUuid);
		} catch (TException e) {
			Log2.warning(TAG, "Exception when attempting to get the latest device and invoke hacked callback :" +
					e.getMessage());
		}

		if (device != null) {
			if (device.getRoutesSize() != 0) {
				for (String packageName : device.getRoutes().keySet()) {
					if (blockedPackages.contains(packageName)) {
						hasBlockedPackage = true;
						break;
					}
				}
			}
		}
		return !hasBlockedPackage;
	}

	@Override
	public List<Service2> getServicesByDevice(Device2 device) {
		List<Service2> services = deviceManager
				.getServices(device.getUuid());
		if (!CymeRenUtil.isLocalDevice(device)) {
			return ExplorerFilter.filterServices(services, device);
		} else {
			services.addAll(externalServices.values());
			return services;
		}
	}

	@Override
	public void searchAll(Service2 description, List<String> explorers,
			boolean regex) throws TException {
		// An IllegalStateException becomes a TException only when specific explorers were named;
		// with null explorers it is logged and the search is treated as done.
		try {
			discoveryController.searchAll(description, explorers, regex);
		} catch(IllegalStateException ex) {
			if(explorers != null) {
				throw new TException("Search for all devices on explorers failed", ex);
			}
			Log2.info(TAG, "Full search on SearchAll that ran into a problem on an individual explorer: " + ex.getMessage());
		}
	}

	@Override
	public void deregisterCallback(DeviceCallback callback) throws TException {
		removeServiceRecord(callback.callbackService.sid);
	}


	@Override
	public ConnectionInfo getConnectionInfo2(String alias) throws TException {
		return buildDeviceResponse(alias, ApiLevel.API_LEVEL2);
	}

	public void registerExplorerListener(ExplorerListener listener) {
		discoveryController.addExplorerListener(listener);
	}

	/**
	 * Does nothing until the service is marked started, and stop clears that flag. Synchronized so
	 * announcements do not overlap.
	 */
	public synchronized void announceDiscoveryRecords(boolean applyChanges) {
		Log2.debug(TAG, "announce discovery records: started=" + started + ",force=" + applyChanges);
		if (started) {
			discoveryController.announce(applyChanges);
		}
	}

	@Override
	public String getAppId(String sid) throws TException {
		DescribedDiscoverable discoverable = startableServices.get(sid);
		if (discoverable != null) {
			return discoverable.getName();
		}

		ServiceRecord record = serviceRecords.get(sid);
		if (record != null) {
			return record.appId;
		} else {
			throw new TException("Unable to get AppId for service: " + sid);
		}
	}

	@Override
	public void cymerenConsumerInit(final String appName) {
		Log2.debug(TAG, "cymerenConsumerInit: " + appName);
		cleanupCallbacks(appName);
		removeAppCallbacks(appName);
	}

	public void registerLocalService(Service2 description,
			List<String> packages) {
		// The description is still published and recorded even when addService returns true and a
		// re-announce is queued.
		if (announcer.addService(description)) {
			// should not happen
			Log2.error(TAG, "The code should never reach here, please file a bug");
			reAnnounce(false);
		}
		publishDescription(description);
		systemServices.put(description.getSid(), description);
		registerServiceRecord(packages, description, ServiceManager.getInstance().getPackageName());
	}

	/**
	 * Value holder kept in serviceRecords; local decides whether openServiceTransport tries this
	 * runtime's own server channel first.
	 */
	static class ServiceRecord {
		Service2 description;
		List<String> packages;
		boolean local;
		String appId;

		public ServiceRecord(Service2 description, List<String> packages,
				boolean local, String appId) {
			this.description = description;
			this.packages = packages;
			this.local = local;
			this.appId = appId;
		}
	}

	/**
	 * Disconnects the callback from the registry whatever the class argument; an
	 * IllegalArgumentException is logged, not thrown.
	 */
	protected void removeListener(Class<?> clazz, DeviceCallback callback) {
		try {
			listenerRegistry.disconnectDevice(callback);
		} catch (IllegalArgumentException iex) {
			Log2.warning(TAG, "Illegal remove listener argument: " +
					CymeRenUtil.describeDeviceCallback(callback) +
					" Reason:" + iex.getMessage());
		}
	}

	@Override
	public synchronized void stop() {
		Log2.info(TAG, "Stopping Register Service");
		started = false;
		serviceRecords.clear();
		announcer.reset();
		listenerRegistry.closeAll();
	}

	protected void removeAppCallbacks(String pkgId) {
		Log2.info(TAG, "Removing all callbacks for app=" + pkgId);
		listenerRegistry.removeDeviceCallbacks(pkgId);
	}

	@Override
	public Object getHandler() {
		return this;
	}

	/**
	 * Tells the tracker the search on this explorer finished, then notifies every listener with
	 * the explorer's alias.
	 */
	public void onDiscoverableComplete(final Transport explorerTransport) {
		discoveryTracker.onSearchComplete(explorerTransport.getAlias());
		invokeCallbacks(
				CallbackMessages.class,
				callbackRegistry,
				new CallbackHandler<CallbackListener>() {

					@Override
					public void onFailure(int errorCode) throws TException {
						Log2.error(TAG, "Failed to connect to discoverable complete callback: "
								+ errorCode);
					}

					@Override
					public void handle(CallbackListener client) throws TException {
						client.onDiscoveryComplete(explorerTransport.getAlias());

					}

				});
	}

	@Override
	public List<DeviceServices> getDevicesAndAllExplorerRoutes() throws TException {
		return deviceManager.getDevicesAndAllExplorerRoutes();
	}

	@Override
	public synchronized void initialize() {
	}

	public void notifyServiceAdded(Transport transport,
			Service2 description, Device2 device) {
		// The serviceAdded callback fires only when the description is within the security level
		// for the device's priority; otherwise it is logged and skipped.
		if (CymeRenUtil.isWithinSecurityLevel(description, CymeRenUtil.getPriority(device))) {
			invokeServiceAddedCallback(device, description, transport.getAlias());
		} else {
			Log2.debug(TAG, "Service :" + description + ": from device :"
					+ CymeRenUtil.describeDevice(device) +
					" to be accessed from this device. Skipping serviceAdded callback");
		}
	}

	public void notifyServiceLost(Transport transport,
			Service2 description, Device2 device) {
		// All three arguments must be non-null; otherwise the missing ones are listed in the error
		// log and nothing is delivered.
		boolean isValid = transport != null && description != null && device != null;
		if (isValid) {
			invokeServiceRemovedCallback(device, description, transport.getAlias());
		} else {
			StringBuffer buffer = new StringBuffer();
			if(transport == null) {
				buffer.append(" Explorer");
			}
			if(description == null) {
				buffer.append(" Description");
			}
			if(device == null) {
			    buffer.append(" Device");
			}
			Log2.error(TAG, "Illegal arguments to serviceLost:"
				    + buffer.toString());
		}
	}

	public void onAnnounceComplete(final Transport transport) {
		invokeCallbacks(
				CallbackMessages.class,
				callbackRegistry,
				new CallbackHandler<CallbackListener>() {

					@Override
					public void onFailure(int errorCode) throws TException {
						Log2.error(TAG,
								"Failed to connect to discoverable complete callback: "
										+ errorCode);

					}

					@Override
					public void handle(CallbackListener client) throws TException {
						client.onAnnounceComplete(transport.getAlias());
					}
				});
	}

	@Override
	public void search(Service2 description,
			List<String> explorers) throws TException {
		// Starts one end-to-end perf marker per named explorer before delegating with regex
		// enabled.
		for ( final String discoverableName : explorers ){
			Log2.perf(TAG, "End2EndDiscovery_" + discoverableName,
					"Perf Logging", Log2.Metrics.PerfIndicator.START);
		}
		searchAll(description, explorers, true);
	}

	@Override
	public void removeRegistrarListener(DeviceCallback callback)
			throws TException {
		removeListener(CallbackMessages.class, callback);
	}

	@Override
	public void cancelSearch(List<String> discovererNames) throws TException {
		// Failures to cancel surface to the caller as TException, unlike searchAll with null
		// explorers.
		try {
			discoveryController.cancelSearch(discovererNames);
		} catch (IllegalStateException ex) {
			throw new TException("Fail to cancel search on explorers", ex);
		}
	}

	public void startServiceAndWait(String sid, long timeout)
			throws InterruptedException, TTransportException {
		// Only startable services are launched here; a miss is logged as an error unless the sid
		// belongs to a system service or is a callback name.
		DescribedDiscoverable discoverable = startableServices.get(sid);
		boolean systemService = systemServices.containsKey(sid);

		// If not found and it's not a system service or a callback that might
		// have been started through some other service, then we should log an
		// error since the sid is bad
		if (discoverable == null) {
			if (!systemService && !CymeRenUtil.isCallbackName(sid)) {
				Log2.error(TAG, "Expected startAndWait to launch a service, service not found for: " + sid);
			}
			return;
		}

		// If we found a Startable Discoverable and it is not a system service
		if (!systemService && !CymeRenUtil.isCallbackName(sid)) {
			// Waiters synchronize on the discoverable because registerService calls notifyAll on
			// that same object once the service registers.
			synchronized (discoverable) {
				if (serviceRecords.containsKey(sid)) {
					Log2.debug(TAG, sid + " is already running. Not starting it again.");
					return;
				} else {
					synchronized (launchingServices) {
						// Only the first caller for a sid triggers refresh; later callers just
						// wait. The set's own monitor guards it, and the finally block always
						// removes the sid.
						if (launchingServices.add(sid)) {
							discoverable.refresh();
						} else {
							Log2.debug(TAG, sid + " is already being started. Waiting for it to start.");
						}
					}
					Log2.startMetricsSession();
					try {
						long lastTime = System.currentTimeMillis();
						Log2.metric(null, "SERVICE_LAUNCH_TIME_" + sid,
								Log2.Metrics.MetricType.START_TIMER, 0);
						long remaining = timeout;
						// The loop ends on registration, when time runs out, or when remaining
						// exceeds timeout, which happens if the clock moves backwards and diff
						// goes negative. With timeout 5000 and a wake after 1200 ms, remaining
						// becomes 3800.
						while (remaining > 0 && remaining <= timeout &&
								!serviceRecords.containsKey(sid)) {
							Log2.debug(TAG, "Waiting on service " + sid + " to launch");
							discoverable.wait(remaining);
							long currentTime = System.currentTimeMillis();
							long diff = (currentTime - lastTime);
							remaining -= diff;
							lastTime = currentTime;
							Log2.debug(TAG, "diff=" + diff + ", remaining timeout=" + remaining);
						}
						// Still unregistered after waiting: the launch timer is discarded, a
						// timeout counter is recorded and TTransportException is thrown.
						if (!serviceRecords.containsKey(sid)) {
							Log2.metric(null, "SERVICE_LAUNCH_TIME_" + sid,
									Log2.Metrics.MetricType.REMOVE_TIMER, 0);
							Log2.metric(null, "SERVICE_LAUNCH_TIMED_OUT_" + sid,
									Log2.Metrics.MetricType.COUNTER, 1);
							Log2.error(TAG, sid +
									" timed out trying to launch.");
							throw new TTransportException(sid + " timed out trying to launch.");
						} else {
							Log2.metric(null, "SERVICE_LAUNCH_TIME_" + sid,
									Log2.Metrics.MetricType.STOP_TIMER, 0);
						}
						Log2.debug(TAG, sid + " successfully launched, continuing");
					} finally {
						Log2.metric(null, null, Log2.Metrics.MetricType.RECORD, 0);
						synchronized (launchingServices) {
							launchingServices.remove(sid);
						}
					}
				}
			}
			Log2.debug(TAG, "Service " + sid + " has launched, continuing to process connection");
		} else {
			Log2.error(TAG, "Bad SID found attempting to start system service: " + sid);
		}
	}

	@Override
	protected Class<?>[] getCallbackTypes() {
		return new Class[] {
			CallbackMessages.class,
			RegistrarCallbacks.class
		};
	}

	@Override
	public TProcessor getProcessor() {
		return new DiscoveryServiceProcessor<RegistrarService>(this);
	}

	public void stopDiscovery() {
		Log2.debug(TAG, "stop discovery");
		discoveryController.stopDiscovery(false);
	}

	@Override
	public Service2 getDescription() {
		return localService;
	}

	@Override
	public Device2 getDevice(String uuid) throws TException {

		// Passes true to the manager's lookup and turns a missing device into a TException rather
		// than returning null.
		Device2 d = deviceManager.getDevice(uuid, true);
		if(d == null) {
			throw new TException("No device found with the input uuid=" + uuid);
		}
		return d;
	}

	/**
	 * Registers the callback for the given class through the shared client factory; an
	 * IllegalArgumentException is only logged.
	 */
	protected void addListener(Class<?> clazz, DeviceCallback callback) {
		try {
			listenerRegistry.registerCallback(callback, callbackRegistry, clazz);
		} catch (IllegalArgumentException iex) {
			Log2.warning(TAG, "Illegal add listener argument: " +
					CymeRenUtil.describeDeviceCallback(callback) +
					" Reason:" + iex.getMessage());
		}

	}

	@Override
	public void addRegistrarListener(DeviceCallback callback) throws TException {
		addListener(CallbackMessages.class, callback);
	}

	@Override
	public void setDiscoverable(boolean enable, int visibility,
			List<String> explorers) throws TException {
		// Copying explorers into a HashSet is for the log line only; an IllegalStateException from
		// the controller becomes a TException.
		Log2.debug(TAG, "set discoverable=" + enable + ", explorers="
				+ new HashSet<String>(explorers));
		try {
			if (enable) {
				discoveryController.enableDiscoverable(visibility, explorers);
			} else {
				discoveryController.disableDiscoverable(explorers);
			}
		} catch (IllegalStateException ex) {
			throw new TException("Fail to change discoverability of the explorers", ex);
		}
	}

	/**
	 * Order matters: discoverables are indexed by id before startable services are compared and
	 * published, and a re-announce runs only when something changed and the announcer accepts the
	 * changes.
	 */
	public void announceServices(List<? extends DescribedDiscoverable> discoverables,
			List<? extends Discoverable> uuidDevices) {
		indexServices(uuidDevices);
		List<Service2> changedServices = registerStartableServices(discoverables);
		Log2.debug(TAG, "services added for announcement=" + changedServices.size());
		if (!changedServices.isEmpty() && announcer.applyChanges(changedServices)) {
			reAnnounce(false);
		}
	}

	@Override
	public void clearDiscoveredCache() throws TException {
		discoveryController.clearDiscoveredCache();
	}

	@Override
	public Service2 registerService(Service2 description,
			List<String> packages) throws TException {
		validateRegistration(description);
		// A startable sid is accepted only from the package that declared it, and the declared
		// description replaces the caller's. Recording before notifyAll lets woken waiters in
		// startServiceAndWait see the record.
		if (isStartableService(description)) { // start service
			DescribedDiscoverable discoverable = startableServices.get(description.getSid());
			if (isCallerPackage(discoverable)) {
				description = discoverable.getDescription();
				registerServiceRecord(packages, description, discoverable.getName());
				synchronized(discoverable) {
					discoverable.notifyAll();
				}
				return description;
			} else {
				throw new TException("Can't register service, caller registering the service is different from the service parsed from whisperplay.xml");
			}
		} else {
			// Non-startable services have appData truncated, are kept as external services and are
			// recorded under the caller's package.
			stampDescription(description);
			externalServices.put(description.getSid(), description);
			registerServiceRecord(packages, description, getCurrentPackage());
			return description;
		}
	}

	/**
	 * Removes both the record and the published local entry; used by callback deregistration and
	 * package cleanup.
	 */
	public void removeServiceRecord(String sid) {
		serviceRecords.remove(sid);
		unregisterDiscovery(sid);
	}

	public boolean canAnnounce(Transport explorer, Device2 device) {
		return false;
	}

	@Override
	public void deregisterService(Service2 description) throws TException {
		final Device2 localDevice = CymeRenUtil.getLocalDevice(true);
		if (localDevice == null || description == null) {
			Log2.error(TAG, "Invalid service input for registerServiceInternal. "
					+ "localDevice: "
					+ (localDevice == null ? "nullDevice" : localDevice.name)
					+ ", description : "
					+ (description == null ? "nullDescription"
							: description.sid));
			return;
		}
		String sid = description.sid;
		Log2.info(TAG, "Trying to deRegister "+sid);
		if (systemServices.containsKey(sid)) {
			Log2.debug(TAG, "Don't deregister system service=" + sid);
			return;
		}
		synchronized (launchingServices) {
			launchingServices.remove(sid);
		}
		externalServices.remove(sid);
		final ServiceRecord record = serviceRecords.remove(sid);
		Log2.debug(TAG, "remove service from discovery manager, sid=" + sid);
		if (record != null) {
			invokeCallbacks(CallbackMessages.class, callbackRegistry,
					new CallbackHandler<CallbackListener>() {

						@Override
						public void onFailure(int errorCode) throws TException {
							Log2.error(TAG, "Failed to connect to callback: " + errorCode);
						}

						@Override
						public void handle(CallbackListener client)
								throws TException {
							client.onServiceRemoved(localDevice, record.description, null);
						}

					});
		}
	}

	public void notifyExplorerDevice(Device2 device, String explorerName) {
		discoveryController.notifyExplorerDevice(device, explorerName);
	}

	public void onDeviceLost(Transport explorer, Device2 device) {
	}

	public void onAnnounceComplete(Transport transport, Device2 device) {
	}

}
