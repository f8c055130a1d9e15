/*
 * Static helpers for a discovery layer built on Thrift, covering endpoint-name classification,
 * visibility and security flags, device lookup and description, Thrift protocol creation and
 * assembly of processor chains. Registrar lookups open a client from getRegistrarConnection, make
 * one service call and close the client in a finally block. A failed call is logged and turns into
 * null or false rather than propagating. Device-manager and registrar descriptions are rebuilt on
 * each call, and name checks such as isDeviceManagerId compare against those fresh objects.
 * Local-device answers come from the current RuntimeContext and are null or false when none
 * exists.
 */
package cymeren.util;

import extension.ServiceProvider;
import processing.ProcessingContext;
import processor.DataProvider;
import processor.Processor;
import processor.ProcessorGroup;
import processor.ProcessorGroup.ProcessorGroupBuilder;
import runtime.RuntimeContext;
import app.discovery2.Device2;
import app.discovery2.DeviceAttributes;
import app.discovery2.DeviceCallback;
import app.discovery2.DeviceDescriptor;
import app.discovery2.DeviceFilter;
import app.discovery2.DiscoveryClient;
import app.discovery2.DiscoveryService;
import app.discovery2.EncryptionType;
import app.discovery2.RemoteService;
import app.discovery2.RemoteServiceClient;
import app.discovery2.Route;
import app.discovery2.SecurityLevel;
import app.discovery2.Service2;
import app.discovery2.Visibility;
import bridge.transport.RequestHeaderProtocol;
import bridge.transport.ResponseHeaderProtocol;
import bridge.transport.CymeRenTransport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TJSONProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;

public class CymeRenUtil {
    /**
     * Shared log tag for this class; truncateAppData logs under the caller's tag instead.
     */
    private static final String LOG_TAG = "CymeRenUtil";

    public static TProtocol getResponseHeaderProtocol(TTransport baseLayerTransport) throws TException {
        // Header protocols must wrap the raw transport. A CymeRenTransport is refused with a
        // TException.
        if (baseLayerTransport instanceof CymeRenTransport) {
            throw new TException("Must use base layer transport for reading and writing response headers");
        }
        return new ResponseHeaderProtocol(baseLayerTransport);
    }

    public static boolean isCallbackEndpoint(Service2 service) {
        if (service != null) {
            return isCallbackName(service.getName());
        }
        return false;
    }

    /**
     * Accepts either prefix, so "wlink_cb_x" and "cb_x" are callbacks, while "cb", an empty string
     * or null are not.
     */
    public static boolean isCallbackName(String endpointName) {
        return !StringUtil.isEmpty(endpointName) && (endpointName.startsWith("wlink_cb_") || endpointName.startsWith("cb_"));
    }

    public static boolean isDeviceManagerEndpoint(Service2 service) {
        if (service != null) {
            return isDeviceManagerId(service.name);
        }
        return false;
    }

    /**
     * Matches by name only, against a freshly built device-manager description, so renaming that
     * description changes which endpoints count as the device manager.
     */
    public static boolean isDeviceManagerId(String endpoint) {
        return createDeviceManagerDescription().getName().equals(endpoint);
    }

    public static boolean isLocalDevice(Device2 device) {
        RuntimeContext context = RuntimeContext.getCurrent();
        if (context != null) {
            return context.isLocalDevice(device);
        }
        return false;
    }

    /**
     * An empty or null uuid is rejected first; if no local uuid is known, equals against null
     * yields false.
     */
    public static boolean isLocalUuid(String uuid) {
        if (StringUtil.isEmpty(uuid)) {
            return false;
        }
        return uuid.equals(getLocalUuid());
    }

    /**
     * Only the short names for binary, compact and JSON are accepted. "sjp" is recognised but logs
     * an error and is still rejected, and null or unknown names fall through to false.
     */
    public static boolean isSupportedProtocol(String protocol) {
        if ("bp".equals(protocol)) {
            return true;
        }
        if ("cp".equals(protocol)) {
            return true;
        }
        if ("jp".equals(protocol)) {
            return true;
        }
        if ("sjp".equals(protocol)) {
            Log2.error(LOG_TAG, "Error, this version of Thrift does not support reading TSimpleJSONProtocol correctly");
        }
        return false;
    }

    /**
     * A null service, an empty name or a callback name all give false.
     */
    public static boolean isRemoteEndpoint(Service2 service) {
        if (service != null) {
            String endpointName = service.getName();
            if (!StringUtil.isEmpty(endpointName) && !isCallbackName(endpointName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when neither the LOCAL nor the HIDDEN bit is set in the flags.
     */
    public static boolean isUnlistedType(int type) {
        return !FlagUtil.hasAnyFlag(type, Visibility.LOCAL, Visibility.HIDDEN);
    }

    /**
     * Levels come from getSecurityLevel and are compared numerically. A target of 0 also admits
     * level 100, so a GUEST service (100) passes target 0 and target 1000, while an ACCOUNT
     * service (1337) fails target 1000.
     */
    public static boolean isWithinSecurityLevel(Service2 service, int targetLevel) {
        int level = getSecurityLevel(service).intValue();
        if (targetLevel == 0 && (level == 0 || level == 100)) {
            return true;
        }
        return level <= targetLevel;
    }

    /**
     * Delegates unchanged; the output matches describeDevice.
     */
    @Deprecated
    public static String describeDeviceLegacy(Device2 device) {
        return describeDevice(device);
    }

    @Deprecated
    public static String describeDeviceRoutesLegacy(Device2 device) {
        return describeDeviceRoutes(device);
    }

    /**
     * The filter must name a device, otherwise IllegalArgumentException is thrown. A registrar
     * TException is logged and leaves services null. Zero matches and two or more matches both
     * return null, so only a unique match is returned.
     */
    public static Service2 lookupDescription(DeviceFilter filter) {
        if (filter.getDevice() == null) {
            throw new IllegalArgumentException("Filter must specify device for description lookup");
        }
        List<Service2> services = null;
        RegistryClient<DiscoveryService, DiscoveryClient> registrarClient = null;
        try {
            registrarClient = getRegistrarConnection();
            services = registrarClient.getService().getFilteredServices(filter);
        } catch (TException e) {
            Log2.exception(LOG_TAG, "Failed to get Registrar Connection in description lookup", e);
        } finally {
            // registrarClient stays null when opening the connection itself threw, so close is
            // skipped in that case.
            if (registrarClient != null) {
                registrarClient.close();
            }
        }
        if (services == null || services.size() != 1) {
            return null;
        }
        return services.get(0);
    }

    /**
     * Replaces the callback's device with the registrar's current copy looked up by uuid. When the
     * lookup finds nothing or fails, the callback is left as it was and only a debug line is
     * written.
     */
    public static void refreshDevice(DeviceCallback deviceCallback) {
        Device2 onlineDevice = getDeviceByUuid(deviceCallback.device.getUuid());
        if (onlineDevice == null) {
            Log2.debug(LOG_TAG, "Cannot refresh device " + describeDevice(deviceCallback.device) + " as it is not present in Registrar.");
        } else {
            deviceCallback.updateDevice(onlineDevice);
        }
    }

    public static boolean isHighSecurity(int type) {
        return FlagUtil.hasFlag(type, SecurityLevel.HIGH);
    }

    public static boolean isExtendedType(int type) {
        // True if any one of the FAMILY, ACCOUNT or GUEST bits is set.
        return FlagUtil.hasAnyFlag(type, Visibility.FAMILY, Visibility.ACCOUNT, Visibility.GUEST);
    }

    public static boolean requiresEncryption(int type) {
        return FlagUtil.hasFlag(type, EncryptionType.ENCRYPTION);
    }

    /**
     * Null, empty and short values pass through unchanged. A 1500-character value logs a warning
     * and returns its first 1024 characters.
     */
    public static String truncateAppData(String appData, String tag) {
        if (StringUtil.isEmpty(appData) || appData.length() <= 1024) {
            return appData;
        }
        Log2.warning(tag, String.format("AppData too long, truncating to supported length %d", new Object[]{Integer.valueOf(1024)}));
        return appData.substring(0, 1024);
    }

    /**
     * Non-null processors are added in array order, with nulls skipped; the array itself must not
     * be null. If a ServiceProvider is registered and returns a processor, that processor is
     * appended last. ttl goes to setFlags.
     */
    public static ProcessorGroupBuilder buildProcessorChainBuilder(String appData, Processor[] processors, int ttl, ProcessingContext processingContext) {
        List chain = new ArrayList();
        for (Processor processor : processors) {
            if (processor != null) {
                DataProvider additionalProcessor = processor;
                chain.add(additionalProcessor);
                Log2.info(LOG_TAG, "Adding processor to WPServer :" + additionalProcessor + ": is data provider :" + additionalProcessor.isDataProvider());
            }
        }
        if (RuntimeContext.getInstance().hasService(ServiceProvider.class)) {
            Processor additionalProcessor2 = RuntimeContext.getInstance().getService(ServiceProvider.class).createProcessor(processors, processingContext);
            if (additionalProcessor2 != null) {
                chain.add(additionalProcessor2);
            }
        }
        return new ProcessorGroupBuilder(chain).setFlags(ttl).setAppData(appData);
    }

    /**
     * Builds a client for the device-manager endpoint on the given device and returns true only if
     * a remote service is obtained within timeoutMs. A TException is logged as a warning and gives
     * false, and the client is closed on every path.
     */
    public static boolean canReachDevice(Device2 device, String protocol, int timeoutMs) {
        Service2 dmgr = createDeviceManagerDescription();
        RegistryClient<RemoteService, RemoteServiceClient> dmgrClient = new RegistryClient(device, dmgr, new RemoteServiceClient.Factory(), false);
        try {
            RemoteService service = (RemoteService) dmgrClient.getRemoteService(protocol, null, timeoutMs);
            if (service == null) {
                return false;
            }
            return true;
        } catch (TException e) {
            Log2.warning(LOG_TAG, "cannot connect to DeviceManager of device: " + describeDevice(device));
            return false;
        } finally {
            dmgrClient.close();
        }
    }

    public static boolean isExternalEncryption(int ttl) {
        return FlagUtil.hasFlag(ttl, EncryptionType.EXTERNAL_ENCRYPTION);
    }

    /**
     * Returns null for an empty, unsupported or simple-JSON name, so callers must check the result
     * before use.
     */
    public static TProtocol createProtocol(String protocolName, TTransport transport) {
        if (!StringUtil.isEmpty(protocolName) && isSupportedProtocol(protocolName)) {
            if ("bp".equals(protocolName)) {
                return new TBinaryProtocol(transport);
            }
            if ("cp".equals(protocolName)) {
                return new TCompactProtocol(transport);
            }
            if ("jp".equals(protocolName)) {
                return new TJSONProtocol(transport);
            }
        }
        return null;
    }

    public static ProcessorGroup createProcessorChain(String appData, Processor[] processors, int ttl, ProcessingContext processingContext) {
        return new ProcessorGroup(buildProcessorChainBuilder(appData, processors, ttl, processingContext));
    }

    /**
     * Passes null app data and a null processing context, and that null context reaches
     * ServiceProvider.createProcessor as well.
     */
    public static ProcessorGroup createDefaultProcessorChain(Processor[] processors, int ttl) {
        return createProcessorChain(null, processors, ttl, null);
    }

    // "cb_" names carry no suffix; for other callback names the part after the last '_' is returned.
    public static String getCallbackSuffix(String endpointName) {
        if (!isCallbackName(endpointName)) {
            return endpointName;
        }
        if (!StringUtil.isEmpty(endpointName) && endpointName.startsWith("cb_")) {
            return null;
        }
        // For "wlink_cb_abc_1", the last '_' is at index 12, so "1" is returned; for "wlink_cb_"
        // the result is an empty string.
        int index = endpointName.lastIndexOf("_");
        if (index > 0) {
            return endpointName.substring(index + 1);
        }
        return null;
    }

    /**
     * Walks descriptor, attributes and then properties, returning null as soon as any level is
     * missing. An empty type value is also turned into null, so callers see either a non-empty
     * string or null.
     */
    public static String getDeviceType(Device2 device) {
        DeviceDescriptor descriptor = device.getDescriptor();
        if (descriptor == null) {
            return null;
        }
        DeviceAttributes attributes = descriptor.getAttributes();
        if (attributes == null) {
            return null;
        }
        Map<String, String> attributeMap = attributes.getProperties();
        if (attributeMap == null) {
            return null;
        }
        String deviceType = attributeMap.get("dev.amazon.device.type");
        if (StringUtil.isEmpty(deviceType)) {
            return null;
        }
        return deviceType;
    }

    public static TProtocol createBinaryProtocol(TTransport transport) {
        return new TBinaryProtocol(transport);
    }

    /**
     * An empty uuid returns null without opening a registrar connection. A TException is logged
     * and gives null, and the client is closed in finally.
     */
    public static Device2 getDeviceByUuid(String uuid) {
        if (StringUtil.isEmpty(uuid)) {
            return null;
        }
        RegistryClient<DiscoveryService, DiscoveryClient> registrarClient = null;
        try {
            registrarClient = getRegistrarConnection();
            Device2 fetchDevice = fetchDevice(uuid, registrarClient.getService());
            return fetchDevice;
        } catch (TException e) {
            Log2.warning(LOG_TAG, "Cannot obtain device object from Registrar, uuid=" + uuid);
            return null;
        } finally {
            if (registrarClient != null) {
                registrarClient.close();
            }
        }
    }

    /**
     * Package-private single call that getDeviceByUuid goes through; unlike it, this method lets a
     * TException propagate.
     */
    static Device2 fetchDevice(String uuid, DiscoveryService service) throws TException {
        return service.getDevice(uuid);
    }

    /**
     * Limits the connection to the "inet" channel, unlike canReachDevice, which uses the boolean
     * constructor.
     */
    public static RegistryClient<RemoteService, RemoteServiceClient> createConnection(Device2 device) {
        List<String> protocl = new ArrayList();
        protocl.add("inet");
        return new RegistryClient(device, createDeviceManagerDescription(), new RemoteServiceClient.Factory(), protocl);
    }

    /**
     * A new object is built on every call, so callers may modify the result without affecting
     * others.
     */
    public static Service2 createDeviceManagerDescription() {
        Service2 dmgr = new Service2();
        dmgr.name = "amzn.dmgr";
        dmgr.visibility = Visibility.ALL.getValue();
        dmgr.setPriority((short) 2);
        dmgr.setPort((short) 2);
        return dmgr;
    }

    public static String describeDeviceCallback(DeviceCallback dcb) {
        if (dcb == null) {
            return "[devicecb=null]";
        }
        return new StringBuffer("[devicecb: device=").append(describeDevice(dcb.getDevice())).append(", cb=").append(dcb.getCallback()).append(", channel=").append(dcb.getChannel()).append(", connInfo=").append(dcb.getConnectionInfo()).append("]").toString();
    }

    public static String describeDevice(Device2 device) {
        if (device == null) {
            return "[device=null]";
        }
        return "[device: local=" + isLocalDevice(device) + ", uuid=" + device.getUuid() + "]";
    }

    public static String describeDeviceRoutes(Device2 device) {
        if (device == null) {
            return "[device=null]";
        }
        // Drops the closing ']' from describeDevice so routes land inside the same brackets:
        // "[device: local=false, uuid=X]" becomes "[device: local=false, uuid=X, routes={...}]".
        // This relies on describeDevice ending in ']'.
        StringBuffer buffer = new StringBuffer(describeDevice(device));
        buffer.deleteCharAt(buffer.length() - 1);
        return buffer.append(", routes=").append(describeRoutes(device.getRouteTable().getRoutes())).append("]").toString();
    }

    public static int getPriority(Device2 device) {
        // Ranks the device against the local device found by getLocalDevice(true).
        return comparePriority(device, getLocalDevice(true));
    }

    /**
     * A device1 that is local returns 1337 without consulting device2. A matching device id also
     * gives 1337, a matching non-null account id gives 1000, and anything else gives 0.
     */
    public static int comparePriority(Device2 device1, Device2 device2) {
        if (isLocalDevice(device1)) {
            return 1337;
        }
        String localDevice = device2.getDeviceId();
        String account = device2.getAccountId();
        if (localDevice != null && localDevice.equals(device1.getDeviceId())) {
            return 1337;
        }
        if (account == null || !account.equals(device1.getAccountId())) {
            return 0;
        }
        return 1000;
    }

    public static Device2 getLocalDevice(boolean remote) {
        RuntimeContext context = RuntimeContext.getInstance();
        if (context != null) {
            return context.findLocalDevice(remote);
        }
        return null;
    }

    public static String getLocalUuid() {
        RuntimeContext context = RuntimeContext.getInstance();
        if (context != null) {
            return context.getLocalUuid();
        }
        return null;
    }

    // Prints the table with the URI of the "inet" route cleared in a copy.
    private static String describeRoutes(Map<String, Route> routeTable) {
        if (routeTable == null) {
            return "";
        }
        if (!routeTable.containsKey("inet")) {
            return routeTable.toString();
        }
        // Copying the map and deep-copying the Route keeps the caller's table and its shared Route
        // unchanged; an "inet" key mapped to null is kept as null.
        Map<String, Route> copy = new HashMap<String, Route>(routeTable);
        Route inet = routeTable.get("inet");
        if (inet != null) {
            inet = inet.deepCopy();
            inet.unsetUri();
        }
        copy.put("inet", inet);
        return copy.toString();
    }

    /**
     * Flags are tested in the order GUEST, FAMILY, ACCOUNT, so a visibility with both GUEST and
     * ACCOUNT set ranks 100. With none of them set the level is 0.
     */
    public static Integer getSecurityLevel(Service2 service) {
        int visibility = service.getVisibility();
        if (FlagUtil.hasFlag(visibility, Visibility.GUEST)) {
            return Integer.valueOf(100);
        }
        if (FlagUtil.hasFlag(visibility, Visibility.FAMILY)) {
            return Integer.valueOf(1000);
        }
        if (FlagUtil.hasFlag(visibility, Visibility.ACCOUNT)) {
            return Integer.valueOf(1337);
        }
        return Integer.valueOf(0);
    }

    /**
     * Returns an opened client; the caller owns it and must close it, as lookupDescription and
     * getDeviceByUuid do in finally.
     */
    public static RegistryClient<DiscoveryService, DiscoveryClient> getRegistrarConnection() throws TException {
        return openRegistrarConnection(true);
    }

    /**
     * With open=false the client is returned unopened, and the caller must open it before making
     * any service call.
     */
    public static RegistryClient<DiscoveryService, DiscoveryClient> openRegistrarConnection(boolean open) throws TException {
        RegistryClient<DiscoveryService, DiscoveryClient> client = new RegistryClient(createRegistrarDescription(), new DiscoveryClient.Factory());
        if (open) {
            client.open();
        }
        return client;
    }

    public static Service2 createRegistrarDescription() {
        Service2 registrar = new Service2();
        registrar.name = "amzn.reg";
        registrar.visibility = 3;
        registrar.priority = 1;
        return registrar;
    }

    /**
     * Same refusal of a CymeRenTransport as getResponseHeaderProtocol, but this one wraps the raw
     * transport for request headers.
     */
    public static TProtocol createConnectionHeaderProtocol(TTransport baseLayerTransport) throws TException {
        if (baseLayerTransport instanceof CymeRenTransport) {
            throw new TException("Must use base layer transport for reading and writing connection headers");
        }
        return new RequestHeaderProtocol(baseLayerTransport);
    }
}
