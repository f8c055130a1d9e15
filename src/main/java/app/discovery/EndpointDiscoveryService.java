/*
 * Manages discovery subscriptions. Subscribe and refresh turn a filter map into a DiscoveryFilter,
 * register the callback in a CallbackStore, ask the RegistrarService to start searches, and push
 * the services already in the discovery database. Later, updateServices reconciles each filter's
 * cached services against explorer change batches and pushes servicesUpdate calls through the
 * CallbackConnectionCache. Timed searches are tracked in refreshingExplorerIds and
 * pendingSearches, both guarded by the refreshingExplorerIds monitor; onSearchComplete or the
 * SearchTask timeout drains them and sends refreshComplete. Subscribe and refresh take the
 * database lock first and the callbackStore lock second.
 */
package app.discovery;

import app.discovery2.DeviceCallback;
import app.discovery2.DeviceServices;
import app.discovery2.Device2;
import data.DiscoveryCallbackService;
import data.ServiceEntry;
import data.ServiceProcessor;
import app.discovery2.Service2;
import data.Unit;
import filter.DiscoveryFilter;
import service.ServiceBase;

import util.ClientConnection;
import util.DeviceUtil;
import util.EquivalenceFactory;
import cymeren.util.Log2;
import util.StringUtil;
import cymeren.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

public class EndpointDiscoveryService extends ServiceBase implements Unit {
    private static Service2 endpointDescription = new Service2("amzn.endpoint", null, 3, 0, 0, (short) 1);
    private Device2 localEndpoint;
    /**
     * Delay in milliseconds, here 60 seconds, between the last scheduling of a timed search and
     * the SearchTask that ends it.
     */
    private static int searchTimeoutMillis = 60000;
    private static DiscoveryCallbackService.Client.DiscoveryClientFactory defaultListenerOptions = new DiscoveryCallbackService.Client.DiscoveryClientFactory();
    /**
     * Explorer ids whose timed search is still running. This list's monitor also guards
     * pendingSearches.
     */
    private List<String> refreshingExplorerIds;
    private List<PendingSearch> pendingSearches;
    private final RegistrarService registrar;
    private final CallbackConnectionCache listenerRegistry;
    private Timer searchTimer;
    private CallbackStore callbackStore;

    /**
     * Outcome of applyFilter. remainingIds holds the filter channels the endpoint routes, or all
     * of the endpoint's route keys when the filter names no channels. extraIds is filled only when
     * the caller asks for it.
     */
    private static class FilterResult {
        private boolean matched;
        private List<String> remainingIds;
        private List<String> channels;
        private List<String> extraIds;

        private FilterResult() {
            this.matched = false;
        }

        /**
         * A default result leaves remainingIds null. That is harmless here because matched is
         * false and short-circuits before remainingIds is read.
         */
        private boolean hasMatches() {
            return this.matched && !this.remainingIds.isEmpty();
        }
    }

    private static enum CallbackType {
        SERVICE_UPDATE,
        REFRESH_COMPLETE;

        private CallbackType() {
        }
    }

    /**
     * A timed search waiting for its explorers to finish. It keeps its own list of ids, which
     * onSearchComplete shrinks until it is empty.
     */
    private static class PendingSearch {
        DeviceCallback callback;
        List<String> activeExplorerIds;
        DiscoveryFilter filter;

        public PendingSearch(DiscoveryFilter filter, DeviceCallback callback, List<String> explorerIds) {
            this.activeExplorerIds = new ArrayList();
            this.filter = filter;
            this.callback = callback;
            this.activeExplorerIds.addAll(explorerIds);
        }
    }

    /**
     * Fires once searchTimeoutMillis after the last scheduleSearchTimer call and ends whatever is
     * still refreshing.
     */
    private class SearchTask extends TimerTask {
        private SearchTask() {
        }

        @Override
        public void run() {
            boolean completeAll;
            synchronized(EndpointDiscoveryService.this.refreshingExplorerIds) {
                try {
                    Log2.debug("EndpointDiscoveryService", String.format("Complete search for: %s", EndpointDiscoveryService.this.refreshingExplorerIds));
                    // If nothing is still refreshing, every pending search is completed now.
                    // Otherwise the registrar is asked to cancel the remaining searches, and it is
                    // handed a copy of the list.
                    completeAll = EndpointDiscoveryService.this.refreshingExplorerIds.isEmpty();
                    if (!completeAll) {
                        EndpointDiscoveryService.this.registrar.cancelSearches(new ArrayList(EndpointDiscoveryService.this.refreshingExplorerIds));
                    }
                } catch (TException e) {
                    Log2.exception("EndpointDiscoveryService", "Exception in canceling searches", e);
                    // If cancelling fails, the service stops tracking all explorers and completes
                    // every pending search anyway, so no callback is left waiting.
                    EndpointDiscoveryService.this.refreshingExplorerIds.clear();
                    completeAll = true;
                }

            }
            // This runs outside the lock. The null id makes onSearchComplete clear every pending
            // search's explorer list.
            if (completeAll) {
                EndpointDiscoveryService.this.onSearchComplete((String)null);
            }
        }
    }

    EndpointDiscoveryService(RegistrarService registrar, CallbackConnectionCache listenerRegistry) {
        this.refreshingExplorerIds = new ArrayList();
        this.pendingSearches = new ArrayList();
        this.searchTimer = null;
        this.registrar = registrar;
        this.listenerRegistry = listenerRegistry;
        this.callbackStore = new CallbackStore();
    }

    /**
     * Synchronized on this. Any earlier timer is cancelled, so each new timed search restarts the
     * full timeout window and only the latest timer fires.
     */
    private synchronized void scheduleSearchTimer() {
        if (this.searchTimer != null) {
            this.searchTimer.cancel();
        }

        this.searchTimer = new Timer("ServiceDiscoveryTimer");
        this.searchTimer.schedule(new SearchTask(), (long)searchTimeoutMillis);
        Log2.debug("EndpointDiscoveryService", String.format("scheduled search complete, %d", searchTimeoutMillis));
    }

    /**
     * Passive filters never start a search. Otherwise an explorer-less search starts whenever any
     * stored filter is an any-account filter. The registrar call runs asynchronously, off the
     * caller's thread, which holds the database and callbackStore locks.
     */
    private void turnOnAnyAccountSearch(final DiscoveryFilter filter) {
        if(filter.isPassiveSearch()) {
            Log2.debug("EndpointDiscoveryService", String.format("skip passive all account search: %s", new Object[]{filter}));
        } else {
            final boolean anyAccount = this.hasAnyAccountListeners();
            Log2.debug("EndpointDiscoveryService", String.format("turnOnAnyAccountSearch, any account: %b", new Object[]{Boolean.valueOf(anyAccount)}));
            if(anyAccount) {
                ThreadUtil.runAsync("EndpointDiscoveryService_acctOn", new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EndpointDiscoveryService.this.registrar.startSearch(null, null, !anyAccount);
                        } catch (TException e) {
                            Log2.exception("EndpointDiscoveryService", "Exception in making specific searches", e);
                        }

                    }
                });
            }

        }
    }

    /**
     * Runs when the filter is timed or names active transports. Transports are mapped to explorer
     * ids, and only ids not already refreshing are added to refreshingExplorerIds. The explorers
     * list keeps every id, so the pending search waits for all of them.
     */
    private void turnOnTimedSearch(final DiscoveryFilter filter, final DeviceCallback callback) {
        Log2.debug("EndpointDiscoveryService", String.format("turn on timed search, filter: %s, isTimedSearch %b, activeTransports %s", new Object[]{filter, Boolean.valueOf(filter.isTimedSearch()), filter.getActiveTransports()}));
        if(filter.isTimedSearch() || !filter.getActiveTransports().isEmpty()) {
            final List explorers = new ArrayList(EquivalenceFactory.toExplorerIds(filter.getActiveTransports()));
            synchronized(this.refreshingExplorerIds) {
                Iterator iterator = explorers.iterator();

                outer:
                while(true) {
                    String input;
                    do {
                        if(!iterator.hasNext()) {
                            break outer;
                        }

                        input = (String)iterator.next();
                    } while(this.refreshingExplorerIds.contains(input));

                    this.refreshingExplorerIds.add(input);
                }
            }

            // The pending search and the timer are set up only if startSearch does not throw. For
            // example, a timed filter with no active transports gives an empty explorers list, so
            // no search starts. Its pending search has no ids and completes on the next
            // onSearchComplete that gets past the early return, or when the timer fires.
            ThreadUtil.runAsync("EndpointDiscoveryService_tmdOn", new Runnable() {
                @Override
                public void run() {
                    try {
                        if(!explorers.isEmpty()) {
                            Log2.debug("EndpointDiscoveryService", String.format("turn on timed active transport searches, same account: %b, explorers: %s", new Object[]{Boolean.valueOf(filter.isSameAccount()), explorers}));
                            EndpointDiscoveryService.this.registrar.startSearch(null, explorers, filter.isSameAccount());
                        }

                        EndpointDiscoveryService.this.addPendingSearch(filter, callback, explorers);
                        EndpointDiscoveryService.this.scheduleSearchTimer();
                    } catch (TException e) {
                        Log2.exception("EndpointDiscoveryService", "Exception in making specific searches", e);
                    }

                }
            });
        }

    }

    private void saveServices(DiscoveryFilter filter, List<ServiceEntry> serviceEntries) {
        this.callbackStore.putServices(filter, serviceEntries);
    }

    /**
     * Connectivity failures are only logged and do not stop the services from being returned.
     */
    private void verifyConnectivity(List<Device2> endpoints) {
        try {
            this.registrar.verifyConnectivity(endpoints);
        } catch (TException e) {
            Log2.exception("EndpointDiscoveryService", "Exception in verifying connectivity with registrar", e);
        }

    }

    /**
     * Registers the callback's connection. An IllegalArgumentException is logged and swallowed, so
     * the callback is still stored by subscribe.
     */
    private void addListener(DeviceCallback callback) {
        try {
            this.listenerRegistry.registerCallback(callback, defaultListenerOptions, DiscoveryCallbackService.class);
        } catch (IllegalArgumentException e) {
            Log2.warning("EndpointDiscoveryService", "Illegal add listener argument: " + DeviceUtil.describeDeviceCallback(callback) + " Reason:" + e.getMessage());
        }

    }

    /**
     * Keeps each device once, using Device2 equality, so connectivity is checked once per device.
     */
    private void addUniqueDevice(List<Device2> devices, Device2 device) {
        if (!devices.contains(device)) {
            devices.add(device);
        }

    }

    private void addPendingSearch(DiscoveryFilter filter, DeviceCallback callback, List<String> explorerIds) {
        synchronized(this.refreshingExplorerIds) {
            this.pendingSearches.add(new PendingSearch(filter, callback, explorerIds));
        }
    }

    /**
     * An empty sid yields no services. Otherwise the database is searched for devices that offer
     * that sid.
     */
    private List<ServiceEntry> findServices(DiscoveryFilter filter) {
        String uuid = filter.getSid();
        if (StringUtil.isEmpty(uuid)) {
            return Collections.emptyList();
        } else {
            return this.collectServices(filter, this.registrar.getDiscoveryController().getDatabase().findDeviceServices(uuid));
        }
    }

    /**
     * Takes the first service of each device entry as its description, so a device entry with an
     * empty service list throws. The filter runs with no explorer channels and no extra-id
     * calculation. Every device that passes is then sent once to verifyConnectivity.
     */
    private List<ServiceEntry> collectServices(DiscoveryFilter filter, List<DeviceServices> devices) {
        List<ServiceEntry> results = new ArrayList();
        List<Device2> passedFilterDevices = new ArrayList();
        Iterator iterator = devices.iterator();

        while(iterator.hasNext()) {
            DeviceServices ds = (DeviceServices)iterator.next();
            Device2 endpoint = ds.getDevice();
            final Service2 serviceDescription = (Service2)ds.getServices().get(0);
            FilterResult result = this.applyFilter(filter, endpoint, Collections.emptyList(), false);
            if(result.hasMatches()) {
                Log2.debug("EndpointDiscoveryService", String.format("getServicesForFilter: adding: Device: %s, Description: %s, channel: %s", new Object[]{DeviceUtil.describeDevice(endpoint), serviceDescription, result.channels}));
                results.add(new ServiceEntry(endpoint, serviceDescription, result.channels));
                this.addUniqueDevice(passedFilterDevices, endpoint);
            } else {
                Log2.debug("EndpointDiscoveryService", "getServicesForFilter: did not pass filter, uuid=" + endpoint.getUuid());
            }
        }

        this.verifyConnectivity(passedFilterDevices);
        return results;
    }

    /**
     * Callbacks registered for this filter are invoked one at a time, on the calling thread. A
     * missing callback is only logged.
     */
    private void invokeCallbacks(final DiscoveryFilter filter, final CallbackType type, final List<ServiceEntry> services) {
        List<DeviceCallback> callbacks = this.callbackStore.getCallbacks(filter);
        if(callbacks.isEmpty()) {
            Log2.warning("EndpointDiscoveryService", String.format("There is no callback for filter:%s", new Object[]{filter}));
        } else {
            Log2.debug("EndpointDiscoveryService", String.format("Listener count for %s is %d", new Object[]{filter, Integer.valueOf(callbacks.size())}));
            Iterator iterator = callbacks.iterator();

            while(iterator.hasNext()) {
                final DeviceCallback callback = (DeviceCallback)iterator.next();
                this.invokeCallback(callback, filter, type, services);
            }

        }
    }

    /**
     * The connection uses a refreshed copy of the callback. Unregistration uses the original, so
     * it still matches the entry in the store.
     */
    private void invokeCallback(final DeviceCallback callback, final DiscoveryFilter filter, final CallbackType type, final List<ServiceEntry> services) {
        final DeviceCallback resolved = callback.copy();
        DeviceUtil.refreshDevice(resolved);
        CallbackConnectionCache.InvokeStatus status = this.listenerRegistry.invokeDiscoveryCallback(resolved, new ClientConnection.DiscoveryCallbackHandler<DiscoveryCallbackService.Iface>() {
            @Override
            public boolean invoke(DiscoveryCallbackService.Iface client) throws TException {
                switch(type) {
                case SERVICE_UPDATE:
                    Log2.info("EndpointDiscoveryService", String.format("servicesUpdate: cb=%s filter=%s count=%d", new Object[]{DeviceUtil.describeDeviceCallback(resolved), filter, Integer.valueOf(services.size())}));
                    return client.servicesUpdate(filter.getFilterMap(), services);
                case REFRESH_COMPLETE:
                    Log2.info("EndpointDiscoveryService", String.format("refreshComplete cb:%s, filter:%s", new Object[]{DeviceUtil.describeDeviceCallback(resolved), filter}));
                    return client.refreshComplete(filter.getFilterMap());
                default:
                    // Not reached with the two current enum values.
                    throw new TException("Method is not found: " + type);
                }
            }

            @Override
            public void onConnectionFailed(int errorCode) throws TException {
                Log2.error("EndpointDiscoveryService", "Failed to connect to service updated callback: " + errorCode);
                // Only this error code drops the callback. Other connection failures are logged
                // and the callback is kept.
                if(errorCode == 1006) {
                    EndpointDiscoveryService.this.unregisterCallback(filter, callback);
                }

            }
        });
        // When the cache has no connection data for the callback, the callback is removed from
        // this filter.
        if(status == CallbackConnectionCache.InvokeStatus.NO_CALLBACK_DATA) {
            this.unregisterCallback(filter, callback);
        } else if(status == CallbackConnectionCache.InvokeStatus.REJECTED_EXCEPTION) {
            Log2.warning("EndpointDiscoveryService", "RejectedExecutionException when invokeCachedCallbackForDevice for " + DeviceUtil.describeDeviceCallback(callback));
        }

    }

    private boolean hasAnyAccountListeners() {
        return this.callbackStore.hasAnyAccountFilter();
    }

    /**
     * The match is made against the local endpoint, using the extended or the basic comparison as
     * the filter requests. For example, filter channels [a,b,c] and endpoint routes {b,c} give
     * remainingIds [b,c]. The list returned by getChannels is reordered to [b,a,c], and that list
     * becomes result.channels.
     */
    private FilterResult applyFilter(DiscoveryFilter filter, Device2 endpoint, List<String> channels, boolean needsExtra) {
        boolean pass = false;
        if(filter.useExtendedMatch()) {
            pass = filter.matchesExtended(endpoint, this.localEndpoint);
        } else {
            pass = filter.matches(endpoint, this.localEndpoint);
        }

        if(!pass) {
            return new FilterResult();
        } else {
            List filterChannels = filter.getChannels();
            ArrayList resultChannels;
            if(filterChannels.isEmpty()) {
                resultChannels = new ArrayList(endpoint.getRoutes().keySet());
            } else {
                resultChannels = new ArrayList(filterChannels);

                // Iterating backwards lets remove(i) run without skipping the next element.
                for(int i = resultChannels.size() - 1; i >= 0; --i) {
                    if(!endpoint.getRoutes().containsKey(resultChannels.get(i))) {
                        resultChannels.remove(i);
                    }
                }

                // Move the first channel the endpoint supports to the front of the filter's list
                if(filterChannels.size() > 1 && !resultChannels.isEmpty()) {
                    filterChannels.remove(resultChannels.get(0));
                    filterChannels.add(0, resultChannels.get(0));
                }
            }

            FilterResult result = new FilterResult();
            result.matched = true;
            result.channels = filterChannels;
            result.remainingIds = resultChannels;
            // extraIds are the remaining channels absent from the explorer entry's channels. For
            // example, remaining [b,c] with entry channels [b] gives [c].
            if(needsExtra) {
                result.extraIds = new ArrayList(resultChannels);

                for(int i = result.extraIds.size() - 1; i >= 0; --i) {
                    if(channels.contains(result.extraIds.get(i))) {
                        result.extraIds.remove(i);
                    }
                }
            }

            return result;
        }
    }

    /**
     * The services are stored before callbacks run, so the store holds what listeners were last
     * sent.
     */
    private void notifyServicesUpdated(DiscoveryFilter filter, List<ServiceEntry> services) {
        this.saveServices(filter, services);
        this.invokeCallbacks(filter, CallbackType.SERVICE_UPDATE, services);
    }

    /**
     * Matches on the device uuid, not on a service id. It removes only the first match and returns
     * null when there is none.
     */
    private static ServiceEntry removeServiceById(List<ServiceEntry> services, String serviceId) {
        int size = services.size();

        for(int i = 0; i < size; ++i) {
            if(serviceId.equals(((ServiceEntry)services.get(i)).getDevice().getUuid())) {
                return (ServiceEntry)services.remove(i);
            }
        }

        return null;
    }

    private void removeListener(DeviceCallback callback) {
        try {
            this.listenerRegistry.disconnectDevice(callback);
        } catch (IllegalArgumentException e) {
            Log2.warning("EndpointDiscoveryService", "Illegal remove listener argument: " + DeviceUtil.describeDeviceCallback(callback) + " Reason:" + e.getMessage());
        }

    }

    /**
     * The connection is dropped only when no other filter still holds the callback. Then any
     * pending search for the same filter and callback is discarded, so it will not get a
     * refreshComplete. The two locks are taken one after the other, never nested.
     */
    private void unregisterCallback(DiscoveryFilter filter, DeviceCallback callback) {
        if(callback == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        } else {
            synchronized(this.callbackStore) {
                this.callbackStore.removeCallback(filter, callback);
                if(!this.callbackStore.containsCallback(callback)) {
                    this.removeListener(callback);
                }
            }

            synchronized(this.refreshingExplorerIds) {
                Iterator pendingSearchEntry = this.pendingSearches.iterator();

                while(true) {
                    PendingSearch entry;
                    do {
                        if(!pendingSearchEntry.hasNext()) {
                            return;
                        }

                        entry = (PendingSearch)pendingSearchEntry.next();
                    } while(!entry.filter.equals(filter));

                    if(callback.isSame(entry.callback)) {
                        pendingSearchEntry.remove();
                    }
                }
            }
        }
    }

    /**
     * Written under the callbackStore lock because applyFilter reads it while subscribe and
     * updateServices hold that lock.
     */
    protected void setLocalEndpoint(Device2 device) {
        synchronized(this.callbackStore) {
            this.localEndpoint = device;
        }
    }

    /**
     * A repeated subscribe does not add the callback again. It still restarts the searches and
     * pushes the current services to every callback on the filter.
     */
    @Override
    public void subscribe(Map<String, String> filter, DeviceCallback callback) {
        if(filter == null) {
            throw new IllegalArgumentException("filter cannot be null.");
        } else if(callback == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        } else {
            synchronized(this.registrar.getDiscoveryController().getDatabase().getLock()) {
                synchronized(this.callbackStore) {
                    DiscoveryFilter df = new DiscoveryFilter(filter);
                    if(!this.callbackStore.getCallbacks(df).contains(callback)) {
                        this.addListener(callback);
                        this.callbackStore.addCallback(df, callback);
                    }

                    this.turnOnAnyAccountSearch(df);
                    this.turnOnTimedSearch(df, callback);
                    this.notifyServicesUpdated(df, this.findServices(df));
                }
            }
        }
    }

    /**
     * Returns true only for a timed filter whose callback is already registered. In that case the
     * filter's stored state is reset, the timed search restarts, and fresh results are pushed.
     */
    @Override
    public boolean refresh(Map<String, String> filter, DeviceCallback callback) {
        Log2.info("EndpointDiscoveryService", String.format("refresh: %s", new Object[]{filter}));
        if(filter == null) {
            throw new IllegalArgumentException("filter cannot be null.");
        } else if(callback == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        } else {
            DiscoveryFilter df = new DiscoveryFilter(filter);
            if(!df.isTimedSearch()) {
                Log2.debug("EndpointDiscoveryService", "Skip refresh. Not a timed search");
                return false;
            } else {
                synchronized(this.registrar.getDiscoveryController().getDatabase().getLock()) {
                    synchronized(this.callbackStore) {
                        if(this.callbackStore.getCallbacks(df).contains(callback)) {
                            this.callbackStore.resetFilter(df);
                            this.turnOnTimedSearch(df, callback);
                            this.notifyServicesUpdated(df, this.findServices(df));
                            return true;
                        } else {
                            Log2.debug("EndpointDiscoveryService", "Skip refresh. Do not know the filter/callback");
                            return false;
                        }
                    }
                }
            }
        }
    }

    @Override
    public Object getHandler() {
        return this;
    }

    /**
     * A null callback is rejected inside unregisterCallback.
     */
    @Override
    public void unsubscribe(Map<String, String> filter, DeviceCallback callback) {
        if(filter == null) {
            throw new IllegalArgumentException("filter cannot be null.");
        } else {
            this.unregisterCallback(new DiscoveryFilter(filter), callback);
        }
    }

    /**
     * A non-null id that is not currently refreshing is ignored, so duplicate completions do
     * nothing. Null completes everything. For example, with pending A waiting on [x,y] and B on
     * [y], completing y leaves A with [x] and completes B. Callbacks are sent after the lock is
     * released.
     */
    protected void onSearchComplete(String explorerId) {
        List completedSearches = new ArrayList();
        synchronized(this.refreshingExplorerIds) {
            if(explorerId != null && !this.refreshingExplorerIds.remove(explorerId)) {
                return;
            }

            Log2.debug("EndpointDiscoveryService", String.format("searchComplete with %s, refreshingExplorerIds is now: %s", new Object[]{explorerId, this.refreshingExplorerIds}));
            Iterator pendingSearch = this.pendingSearches.iterator();

            while(pendingSearch.hasNext()) {
                PendingSearch entry = (PendingSearch)pendingSearch.next();
                if(explorerId == null) {
                    entry.activeExplorerIds.clear();
                } else {
                    entry.activeExplorerIds.remove(explorerId);
                }

                Log2.debug("EndpointDiscoveryService", String.format("updated activeExplorerIds to %s for filter %s", new Object[]{entry.activeExplorerIds, entry.filter}));
                if(entry.activeExplorerIds.isEmpty()) {
                    completedSearches.add(entry);
                    pendingSearch.remove();
                }
            }
        }

        Iterator iterator = completedSearches.iterator();

        while(iterator.hasNext()) {
            PendingSearch search = (PendingSearch)iterator.next();
            // REFRESH_COMPLETE never reads the service list, so null is passed.
            this.invokeCallback(search.callback, search.filter, CallbackType.REFRESH_COMPLETE, (List)null);
        }

    }

    @Override
    protected Class<?>[] getServiceClasses() {
        return new Class[]{DiscoveryCallbackService.class};
    }

    @Override
    public Service2 getDescription() {
        return endpointDescription;
    }

    /**
     * Each call wraps this service in a new processor.
     */
    @Override
    public TProcessor getProcessor() {
        return new ServiceProcessor(this);
    }

    /**
     * For each stored filter, a working copy of its cached services is updated with every explorer
     * entry. If nothing changed for a filter, nothing is pushed. The nested loops exist only to
     * walk the filters; return ends the method after the last one.
     */
    protected void updateServices(List<DiscoveryUpdates.ExplorerEntry> explorerEntries) {
        synchronized(this.callbackStore) {
            Iterator filterIterator = this.callbackStore.getFilters().iterator();

            while(true) {
                while(true) {
                    while(true) {
                        if(!filterIterator.hasNext()) {
                            return;
                        }

                        final DiscoveryFilter filter = (DiscoveryFilter)filterIterator.next();
                        List knownServices = new ArrayList();
                        knownServices.addAll(this.callbackStore.getServices(filter));
                        boolean sentUpdates = false;
                        // Updates for services that were already known, sent after a first update without them
                        List extraUpdates = new ArrayList();
                        Iterator entryIterator = explorerEntries.iterator();

                        while(entryIterator.hasNext()) {
                            DiscoveryUpdates.ExplorerEntry entry = (DiscoveryUpdates.ExplorerEntry)entryIterator.next();
                            ServiceEntry existing;
                            // When the filter's sid was removed from a device, that device's entry
                            // is dropped.
                            if(entry.getRemovedServices().containsKey(filter.getSid())) {
                                existing = removeServiceById(knownServices, entry.getDeviceServices().getDevice().getUuid());
                                sentUpdates |= existing != null;
                            } else {
                                Service2 service = (Service2)entry.getAddedServices().get(filter.getSid());
                                FilterResult result;
                                if(service == null) {
                                    // Entries with no added service for this sid, no route or
                                    // channel change and no update to this sid cannot affect this
                                    // filter.
                                    if(!entry.hasRouteChanges() && entry.getChannels().isEmpty() && !entry.getUpdatedServices().containsKey(filter.getSid())) {
                                        continue;
                                    }

                                    Iterator serviceIterator = ((List)entry.getDeviceServices().getServices()).iterator();

                                    while(serviceIterator.hasNext()) {
                                        Service2 candidate = (Service2)serviceIterator.next();
                                        if(candidate.getSid().equals(filter.getSid())) {
                                            service = candidate;
                                            break;
                                        }
                                    }

                                    // The device no longer offers the filter's sid.
                                    if(service == null) {
                                        continue;
                                    }

                                    // Any earlier entry for this device is replaced. The
                                    // extra-channel calculation is requested only when such an
                                    // entry existed.
                                    final ServiceEntry previous = removeServiceById(knownServices, entry.getDeviceServices().getDevice().getUuid());
                                    sentUpdates |= previous != null;
                                    result = this.applyFilter(filter, entry.getDeviceServices().getDevice(), entry.getChannels(), previous != null);
                                    if(!result.hasMatches()) {
                                        continue;
                                    }

                                    ServiceEntry newEntry = new ServiceEntry(entry.getDeviceServices().getDevice(), service, result.channels);
                                    // For example, a known device whose matched channels are all
                                    // already in the entry's channels gives an empty extraIds, so
                                    // it goes to extraUpdates. Listeners first get a list without
                                    // it and then a list with it.
                                    if(previous != null && (result.extraIds.isEmpty() || entry.getUpdatedServices().containsKey(filter.getSid()))) {
                                        extraUpdates.add(newEntry);
                                    } else {
                                        knownServices.add(newEntry);
                                    }
                                } else {
                                    // A newly added service is appended directly, with no extra-id
                                    // calculation.
                                    result = this.applyFilter(filter, entry.getDeviceServices().getDevice(), entry.getChannels(), false);
                                    if(!result.hasMatches()) {
                                        continue;
                                    }

                                    knownServices.add(new ServiceEntry(entry.getDeviceServices().getDevice(), service, result.channels));
                                }

                                sentUpdates = true;
                            }
                        }

                        if(sentUpdates) {
                            if(!extraUpdates.isEmpty()) {
                                // A copy is sent so the list in the first notification does not
                                // grow when extraUpdates are appended.
                                ArrayList snapshot = new ArrayList();
                                snapshot.addAll(knownServices);
                                this.notifyServicesUpdated(filter, snapshot);
                                knownServices.addAll(extraUpdates);
                            }

                            this.notifyServicesUpdated(filter, knownServices);
                        }
                    }
                }
            }
        }
    }
}
