/*
 * Keeps one connection entry per local callback service, keyed by service ID, and runs calls to
 * those callbacks on each entry's own executor. Registration stores the callback in a CallbackData
 * holding a RegistryClient, an executor and an active flag, and also records it in a
 * ServiceRegistry by service class. invokeCallback and invokeDiscoveryCallback look the entry up
 * and queue a task that connects, hands the client to a handler and reports connect failures, some
 * of which close the entry through disconnectDevice. A read-write lock guards the map and
 * registry, while each CallbackData's own monitor orders connecting against deactivation.
 */
package app.discovery;

import app.discovery2.DeviceCallback;
import app.discovery2.RegistrarService;
import app.registry.ServiceRegistry;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperplay.thrift.TException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.transport.TTransportException;

import cymeren.util.Log2;
import cymeren.util.RegistryClient;
import cymeren.util.StringUtil;
import cymeren.util.ThreadUtil;
import cymeren.util.CymeRenUtil;

public class CallbackConnectionCache {
    /**
     * Guards both callbacks and registry; the write lock is reentrant, so a holder can call
     * closeConnection, which takes it again.
     */
    private final ReadWriteLock lock;
    /**
     * Keyed by the callback's service ID from callbackServiceId, so two callbacks with the same
     * service ID share one entry.
     */
    private final HashMap<String, CallbackData> callbacks;
    private final ServiceRegistry registry;

    /**
     * The preferred classes go straight to the ServiceRegistry that getCallbacksFor later reads.
     */
    CallbackConnectionCache(Class<?>[] preferred) {
        this.lock = new ReentrantReadWriteLock();
        this.callbacks = new HashMap<>();
        this.registry = new ServiceRegistry(preferred);
    }

    /**
     * The containsKey check is repeated here under the write lock, so two threads that both passed
     * hasCallbackConnection still create only one entry and the second is just logged.
     */
    private <N, T extends TServiceClient> void addCallbackConnection(DeviceCallback cb, TServiceClientFactory<T> factory, Class<N> serviceClass) {
        this.lock.writeLock().lock();

        try {
            if (!this.callbacks.containsKey(callbackServiceId(cb))) {
                this.callbacks.put(callbackServiceId(cb), new CallbackConnectionCache.CallbackData(cb, factory));
                this.registry.register(serviceClass, cb);
            } else {
                Log2.verbose("CallbackConnectionCache", "Redundant call for addCallbackConnection for callback: " + CymeRenUtil.describeDeviceCallback(cb));
            }
        } finally {
            this.lock.writeLock().unlock();
        }

    }

    /**
     * Throws IllegalArgumentException for a null callback, a missing service or an empty service
     * ID, so every lookup, invoke and close path that goes through here fails the same way on such
     * input.
     */
    private static String callbackServiceId(DeviceCallback cb) {
        if (cb != null && cb.getService() != null && !StringUtil.isEmpty(cb.getService().getId())) {
            return cb.getService().getId();
        } else {
            throw new IllegalArgumentException("Invalid DeviceCallback -- must contain a callback service with a valid service ID");
        }
    }

    /**
     * Returns null when no entry exists; the entry is used after the read lock is released, so a
     * concurrent close can still deactivate it.
     */
    private CallbackConnectionCache.CallbackData getCallbackData(DeviceCallback cb) {
        this.lock.readLock().lock();

        CallbackConnectionCache.CallbackData data;
        try {
            data = this.callbacks.get(callbackServiceId(cb));
        } finally {
            this.lock.readLock().unlock();
        }

        return data;
    }

    private boolean hasCallbackConnection(DeviceCallback cb) {
        return this.getCallbackData(cb) != null;
    }

    /**
     * Removing the entry first makes new invokes see NO_CALLBACK_DATA; deactivating next makes
     * tasks already queued skip connecting, and shutting the executor down makes any later execute
     * throw RejectedExecutionException, which the invoke methods turn into REJECTED_EXCEPTION.
     */
    private void closeConnection(String id) {
        CallbackConnectionCache.CallbackData data = this.removeCallbackData(id);
        if (data != null) {
            // deactivate is synchronized on the entry, so it waits for a task that is connecting
            // inside synchronized(callbackData) to finish first.
            data.deactivate();
            data.client.close();
            data.executor.shutdown();
        }

    }

    /**
     * The registry is unregistered for the ID even when the map had no entry, and the result is
     * null in that case.
     */
    private <N, T extends TServiceClient> CallbackConnectionCache.CallbackData<N, T> removeCallbackData(String callbackId) {
        this.lock.writeLock().lock();

        CallbackConnectionCache.CallbackData removed;
        try {
            CallbackConnectionCache.CallbackData data = this.callbacks.remove(callbackId);
            Log2.info("CallbackConnectionCache", (data == null ? "No callback entry found for: " : "Removing callback connection for: ") + callbackId);
            this.registry.unregister(callbackId);
            removed = data;
        } finally {
            this.lock.writeLock().unlock();
        }

        return removed;
    }

    /**
     * Only callbacks that pass isLocalCallback are accepted; a second registration for the same
     * service ID does nothing, and the cache keeps cb.deepCopy() rather than the caller's object.
     */
    public <N, T extends TServiceClient> void registerCallback(DeviceCallback cb, TServiceClientFactory<T> factory, Class<N> sc) {
        if (!this.isLocalCallback(cb)) {
            throw new IllegalArgumentException("Invalid DeviceCallback -- callback must be hosted on local device");
        } else {
            if (!this.hasCallbackConnection(cb)) {
                this.addCallbackConnection(cb.deepCopy(), factory, sc);
            }

        }
    }

    public void closeAll() {
        // closeConnection takes the write lock itself, so the keys are copied under the lock and
        // the connections are closed after it is released.
        this.lock.writeLock().lock();

        ArrayList<String> keys;
        try {
            keys = new ArrayList<>(this.callbacks.keySet());
        } finally {
            this.lock.writeLock().unlock();
        }

        Iterator<String> iterator = keys.iterator();

        while(iterator.hasNext()) {
            String cbId = iterator.next();
            this.closeConnection(cbId);
        }

    }

    /**
     * Reads the registry under the read lock so it cannot change mid-lookup with a concurrent
     * register or unregister.
     */
    public Set<DeviceCallback> getCallbacksFor(Class<?> cls) {
        this.lock.readLock().lock();

        Set<DeviceCallback> result;
        try {
            result = this.registry.getCallbacks(cls);
        } finally {
            this.lock.readLock().unlock();
        }

        return result;
    }

    /**
     * Returns at once after queueing; the connect and handler run later on the entry's executor,
     * so SUCCESS only means the task was accepted.
     */
    public <N, T extends TServiceClient> CallbackConnectionCache.InvokeStatus invokeCallback(DeviceCallback cb, RegistryClient.CallbackHandler<N> handler) {
        CallbackConnectionCache.CallbackData callbackInfo = this.getCallbackData(cb);
        if (callbackInfo != null) {
            try {
                callbackInfo.executor.execute(new CallbackConnectionCache.CallbackTask(cb, handler, callbackInfo));
                return CallbackConnectionCache.InvokeStatus.SUCCESS;
            } catch (RejectedExecutionException e) {
                Log2.info("CallbackConnectionCache", "couldn't invoke callback on executor. reason: " + e.getMessage());
                return CallbackConnectionCache.InvokeStatus.REJECTED_EXCEPTION;
            }
        } else {
            Log2.info("CallbackConnectionCache", "No callback data found when trying to invoke callback: " + CymeRenUtil.describeDeviceCallback(cb));
            return CallbackConnectionCache.InvokeStatus.NO_CALLBACK_DATA;
        }
    }

    /**
     * Same lookup and queueing as invokeCallback, but the task is a DiscoveryCallbackTask, which
     * retries connecting and invoking.
     */
    public CallbackConnectionCache.InvokeStatus invokeDiscoveryCallback(DeviceCallback cb, RegistryClient.DiscoveryCallbackHandler<RegistrarService.Iface> handler) {
        CallbackConnectionCache.CallbackData callbackInfo = this.getCallbackData(cb);
        if (callbackInfo != null) {
            try {
                callbackInfo.executor.execute(new CallbackConnectionCache.DiscoveryCallbackTask(cb, handler, callbackInfo));
                return CallbackConnectionCache.InvokeStatus.SUCCESS;
            } catch (RejectedExecutionException e) {
                Log2.info("CallbackConnectionCache", "couldn't invoke callback on executor. reason: " + e.getMessage());
                return CallbackConnectionCache.InvokeStatus.REJECTED_EXCEPTION;
            }
        } else {
            Log2.info("CallbackConnectionCache", "No callback data found when trying to invoke callback: " + CymeRenUtil.describeDeviceCallback(cb));
            return CallbackConnectionCache.InvokeStatus.NO_CALLBACK_DATA;
        }
    }

    /**
     * Non-local callbacks are ignored, so a remote callback never closes a local entry.
     */
    public void disconnectDevice(DeviceCallback cb) {
        if (this.isLocalCallback(cb)) {
            this.closeConnection(callbackServiceId(cb));
        }
    }

    /**
     * Matches by substring: a deviceID of "ab" closes entries keyed "xab1" and "ab", and a null or
     * empty deviceID closes nothing.
     */
    public void removeDeviceCallbacks(String deviceID) {
        Log2.debug("CallbackConnectionCache", "removing device callbacks for: " + deviceID);
        if (!StringUtil.isEmpty(deviceID)) {
            this.lock.writeLock().lock();

            try {
                // Keys are copied before iterating because closeConnection removes entries from
                // the map.
                ArrayList<String> keys = new ArrayList<>(this.callbacks.keySet());
                Iterator<String> iterator = keys.iterator();

                while(true) {
                    if (!iterator.hasNext()) {
                        break;
                    }

                    String key = iterator.next();
                    if (key.contains(deviceID)) {
                        // Safe to call while holding the write lock because the lock is reentrant
                        // for the same thread.
                        this.closeConnection(key);
                    }
                }
            } finally {
                this.lock.writeLock().unlock();
            }

        }
    }

    /**
     * False for null, for a missing device or service, or an empty service ID; otherwise the
     * answer comes from CymeRenUtil.isLocalDevice.
     */
    public boolean isLocalCallback(DeviceCallback callback) {
        return callback == null ? false : callback.getDevice() != null && callback.getService() != null && !StringUtil.isEmpty(callback.getService().getId()) && CymeRenUtil.isLocalDevice(callback.getDevice());
    }

    /**
     * Reports whether an invoke was queued, refused by a shut-down executor, or had no entry for
     * the callback.
     */
    public static enum InvokeStatus {
        SUCCESS,
        REJECTED_EXCEPTION,
        NO_CALLBACK_DATA;

    }

    /**
     * Runs on the entry's executor: obtains a client under the entry's monitor, then passes it to
     * the handler, reporting connect or call failures to the handler.
     */
    private class CallbackTask<N, T extends TServiceClient> implements Runnable {
        private final DeviceCallback deviceCallback;
        private final RegistryClient.CallbackHandler<N> handler;
        private final CallbackConnectionCache.CallbackData<N, T> callbackData;

        public CallbackTask(DeviceCallback deviceCallback, RegistryClient.CallbackHandler<N> handler, CallbackConnectionCache.CallbackData<N, T> callbackData) {
            this.deviceCallback = deviceCallback;
            this.handler = handler;
            this.callbackData = callbackData;
        }

        /**
         * A TException here is logged, reported, and the client closed, and the method returns
         * null so run skips the handler; the client monitor keeps two tasks from connecting
         * through it at once.
         */
        private N invokeRemote(RegistryClient<N, T> client) {
            Object result = null;
            synchronized (client) {
                try {
                    result = client.getClient(2000);
                } catch (TException e) {
                    this.logConnectFailure(e, this.deviceCallback);
                    this.notifyConnectFailure(e);
                    client.close();
                }
                return (N) result;
            }
        }

        private N invokeWithClient() {
            Object result = null;

            // Holding the entry's monitor while checking isActive and connecting means a
            // concurrent deactivate waits until this attempt ends.
            synchronized (this.callbackData) {
                if (this.callbackData.isActive()) {
                    result = this.invokeRemote(this.callbackData.client);
                }

                return (N) result;
            }
        }

        /**
         * WPTException type 1006 and TTransportException type 1 also close the entry; both kinds
         * pass their type to connectFail, while any other exception type is neither reported nor
         * closes anything.
         */
        private void notifyConnectFailure(Exception exception) {
            if (exception instanceof WPTException) {
                WPTException wptex = (WPTException) exception;
                if (wptex.getType() == 1006) {
                    CallbackConnectionCache.this.disconnectDevice(this.deviceCallback);
                }

                try {
                    this.handler.connectFail(wptex.getType());
                } catch (TException e) {
                    Log2.error("CallbackConnectionCache", "handler.connectFail() throw exception", e);
                }
            } else if (exception instanceof TTransportException) {
                TTransportException ttrans = (TTransportException) exception;
                if (ttrans.getType() == 1) {
                    CallbackConnectionCache.this.disconnectDevice(this.deviceCallback);
                }

                try {
                    this.handler.connectFail(ttrans.getType());
                } catch (TException e) {
                    Log2.error("CallbackConnectionCache", "handler.connectFail() throw exception", e);
                }
            }
        }

        /**
         * The handler runs while holding the client object's monitor, so only one handler call
         * uses that object at a time.
         */
        private void deliverResult(N clientObj) {
            try {
                synchronized (clientObj) {
                    this.handler.invoke(clientObj);
                }
            } catch (Exception e) {
                this.logConnectFailure(e, this.deviceCallback);
                this.notifyConnectFailure(e);
            }
        }

        private void logConnectFailure(Exception e, DeviceCallback callback) {
            if (e instanceof WPTException) {
                WPTException wptex = (WPTException) e;
                Log2.warn("CallbackConnectionCache", "Exception (WPTException), when attempting to connect to callback:" + CymeRenUtil.describeDeviceCallback(callback) + ", reason=" + wptex.getType() + ", message=" + e.getMessage());
            } else if (e instanceof TTransportException) {
                TTransportException ttrans = (TTransportException) e;
                Log2.warn("CallbackConnectionCache", "Exception (TTransportException), when attempting to connect to callback:" + CymeRenUtil.describeDeviceCallback(callback) + ", reason=" + ttrans.getType() + ", message=" + e.getMessage());
            } else {
                Log2.error("CallbackConnectionCache", "Failed to connect to callback: " + CymeRenUtil.describeDeviceCallback(callback), e);
            }

        }

        /**
         * A null client means the entry was inactive or connecting failed, and that failure was
         * already reported.
         */
        @Override
        public void run() {
            N clientObj = this.invokeWithClient();
            if (clientObj != null) {
                this.deliverResult(clientObj);
            }

        }
    }

    /**
     * Like CallbackTask, but both connecting and delivering retry, and a failed connection is
     * replaced with a new discovery RegistryClient.
     */
    private class DiscoveryCallbackTask implements Runnable {
        private final DeviceCallback deviceCallback;
        private final RegistryClient.DiscoveryCallbackHandler<RegistrarService.Iface> handler;
        private final CallbackConnectionCache.CallbackData<RegistrarService.Iface, RegistrarService.Client> callbackData;

        public DiscoveryCallbackTask(DeviceCallback deviceCallback, RegistryClient.DiscoveryCallbackHandler<RegistrarService.Iface> handler, CallbackConnectionCache.CallbackData<RegistrarService.Iface, RegistrarService.Client> callbackData) {
            this.deviceCallback = deviceCallback;
            this.handler = handler;
            this.callbackData = callbackData;
        }

        /**
         * Up to three connect attempts, each failure closing the client and building a new one.
         * Example: attempt 0 throws, retry becomes 1 with a new client, attempt 1 succeeds and the
         * loop stops.
         */
        private RegistrarService.Iface invokeDiscovery(RegistryClient<RegistrarService.Iface, RegistrarService.Client> client) {
            Object clientObj = null;
            synchronized (client) {
                int retry = 0;
                TException exception = null;
                RegistryClient<RegistrarService.Iface, RegistrarService.Client> currentClient = client;

                while (retry < 3 && clientObj == null) {
                    try {
                        Log2.debug("CallbackConnectionCache", "Create client for service discovery callback: Retry= " + retry);
                        clientObj = currentClient.getClient(2000);
                    } catch (TException te) {
                        exception = te;
                        this.logConnectFailure(exception, this.deviceCallback);
                        ++retry;
                        currentClient.close();
                        currentClient = new RegistryClient(this.deviceCallback, new RegistrarService.Client.DiscoveryClientFactory());
                    }
                }

                // Stores whichever client was last used, so later tasks reuse the replacement
                // rather than the closed original.
                this.callbackData.client = currentClient;

                // Reached only after all three attempts threw, so exception holds the last
                // failure.
                if (clientObj == null) {
                    this.notifyConnectFailure(exception);
                }
                return (RegistrarService.Iface) clientObj;
            }
        }

        private RegistrarService.Iface connectAndInvoke() {
            Object registarService = null;
            synchronized (this.callbackData) {
                if (this.callbackData.isActive()) {
                    registarService = this.invokeDiscovery(this.callbackData.client);
                }
                return (RegistrarService.Iface) registarService;
            }
        }

        /**
         * Same rules as CallbackTask.notifyConnectFailure; a null exception matches no branch and
         * does nothing.
         */
        private void notifyConnectFailure(Exception exception) {
            if (exception instanceof WPTException) {
                WPTException wptex = (WPTException) exception;
                if (wptex.getType() == 1006) {
                    CallbackConnectionCache.this.disconnectDevice(this.deviceCallback);
                }

                try {
                    this.handler.connectFail(wptex.getType());
                } catch (TException e) {
                    Log2.error("CallbackConnectionCache", "handler.connectFail() throw exception", e);
                }
            } else if (exception instanceof TTransportException) {
                TTransportException ttrans = (TTransportException) exception;
                if (ttrans.getType() == 1) {
                    CallbackConnectionCache.this.disconnectDevice(this.deviceCallback);
                }

                try {
                    this.handler.connectFail(ttrans.getType());
                } catch (TException e) {
                    Log2.error("CallbackConnectionCache", "handler.connectFail() throw exception", e);
                }
            }
        }

        /**
         * retry also counts calls that returned false, so three false results end the loop with
         * exception still null and the final notify does nothing. After a thrown call the client
         * is replaced and reconnected through connectAndInvoke; if that returns null the loop ends
         * and this method reports nothing more.
         */
        private void deliverDiscovery(RegistrarService.Iface clientObj) {
            int retry = 0;
            Exception exception = null;
            boolean resultFlag = false;

            while(retry < 3 && clientObj != null && !resultFlag) {
                try {
                    synchronized(clientObj) {
                        resultFlag = this.handler.invoke(clientObj);
                        ++retry;
                        Log2.debug("CallbackConnectionCache", "Service discovery callback invokes successfully");
                    }
                } catch (Exception e) {
                    exception = e;
                    this.logConnectFailure(exception, this.deviceCallback);
                    ++retry;
                    this.callbackData.client.close();
                    this.callbackData.client = new RegistryClient(this.deviceCallback, new RegistrarService.Client.DiscoveryClientFactory());
                    // connectAndInvoke can itself retry three times, so one failed delivery may
                    // lead to several connect attempts.
                    clientObj = this.connectAndInvoke();
                }
            }

            if (!resultFlag && clientObj != null) {
                this.notifyConnectFailure(exception);
            }
        }

        private void logConnectFailure(Exception e, DeviceCallback callback) {
            if (e instanceof WPTException) {
                WPTException wptex = (WPTException) e;
                Log2.warn("CallbackConnectionCache", "Exception (WPTException), when attempting to connect to callback:" + CymeRenUtil.describeDeviceCallback(callback) + ", reason=" + wptex.getType() + ", message=" + e.getMessage());
            } else if (e instanceof TTransportException) {
                TTransportException ttrans = (TTransportException) e;
                Log2.warn("CallbackConnectionCache", "Exception (TTransportException), when attempting to connect to callback:" + CymeRenUtil.describeDeviceCallback(callback) + ", reason=" + ttrans.getType() + ", message=" + e.getMessage());
            } else {
                Log2.error("CallbackConnectionCache", "Failed to connect to callback: " + CymeRenUtil.describeDeviceCallback(callback), e);
            }

        }

        @Override
        public void run() {
            RegistrarService.Iface clientObj = this.connectAndInvoke();
            if (clientObj != null) {
                this.deliverDiscovery(clientObj);
            }

        }
    }

    /**
     * client is not final because DiscoveryCallbackTask swaps in new clients; active is read and
     * written only through the synchronized methods.
     */
    private class CallbackData<N, T extends TServiceClient> {
        public RegistryClient<N, T> client;
        public final ExecutorService executor;
        private boolean active;

        public CallbackData(DeviceCallback cb, TServiceClientFactory<T> factory) {
            this.client = new RegistryClient(cb, factory);
            // Each entry gets its own executor, shut down by closeConnection.
            this.executor = ThreadUtil.createExecutor("CallbackConnectionCache_Data");
            this.active = true;
        }

        public synchronized boolean isActive() {
            return this.active;
        }

        public synchronized void deactivate() {
            this.active = false;
        }
    }
}
