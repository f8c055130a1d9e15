/*
 * Serves the device-manager remote service: it answers queries about the local device and its
 * services and feeds services reported by other devices into the ExplorerRegistry. Found or lost
 * services name an explorer by ID; the registry resolves that explorer and receives one added or
 * removed call per service. exchangeDeviceServices combines both directions, queueing the incoming
 * list for processing on a background thread and returning the local device and services right
 * away. The user-listener, refresh and close calls do nothing here, and getCurrentUserInfo returns
 * null.
 */
package app.discovery;

import app.core.ServiceBase;
import app.core.ServiceManager;
import app.discovery2.DeviceCallback;
import app.discovery2.DeviceConfig;
import app.discovery2.DeviceServices;
import app.discovery2.Device2;
import app.discovery2.RemoteService;
import app.discovery2.RemoteServiceProcessor;
import app.discovery2.Service2;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

import cymeren.util.Log2;
import cymeren.util.StringUtil;
import cymeren.util.ThreadUtil;
import cymeren.util.CymeRenUtil;

public class DeviceManagerService extends ServiceBase
 implements RemoteService {
   /**
    * Resolves explorer IDs and receives every service added or removed by the remote-service
    * calls.
    */
   private final ExplorerRegistry explorers;

   public DeviceManagerService(ExplorerRegistry explorerRegistry) {
     Log2.info("DeviceManagerService", "DeviceManagerService instantiating");
     this.explorers = explorerRegistry;
   }

   /**
    * Local services come from the service registry of the ServiceManager singleton on each call,
    * so results reflect the current registrations.
    */
   private List<Service2> localServices() throws TException {
     return ServiceManager.getInstance().getServiceRegistry().getServices();
   }

   @Override
   public void remoteServicesLost(Device2 device, List<Service2> services, String explorerId)
     throws TException {
     // Nulls throw TException to the remote caller, while an empty list is only logged and then
     // processes zero services.
     if ((services == null) || (explorerId == null) || (device == null)) {
       throw new TException("None of the arguments can be null");
     }

     if (services.isEmpty()) {
       Log2.debug("DeviceManagerService", "Number of services advertised device :" + 
         CymeRenUtil.describeDeviceLegacy(device) +
         " is 0");
     }

     // An unknown explorer ID is logged and the call returns without touching any service.
     Transport e = this.explorers.getExplorer(explorerId);
     if (e == null) {
       Log2.warn("DeviceManagerService", "Explorer with Id :" + explorerId + ", could not be found");
       return;
     }

     for (Service2 service : services)
       this.explorers.onServiceRemoved(e, service, device);
   }

   /**
    * Same checks as remoteServicesLost; shouldHandleDevice is called with the device before each
    * service is passed to onServiceAdded.
    */
   @Override
   public void remoteServicesFound(Device2 device, List<Service2> services, String explorerId)
     throws TException {
     if ((services == null) || (explorerId == null) || (device == null)) {
       throw new TException("None of the arguments can be null");
     }

     if (services.isEmpty()) {
       Log2.debug("DeviceManagerService", "Number of services advertised device :" + 
         CymeRenUtil.describeDeviceLegacy(device) +
         " is empty");
     }

     Transport e = this.explorers.getExplorer(explorerId);
     if (e == null) {
       Log2.warn("DeviceManagerService", "Explorer with Id :" + explorerId + ", could not be found");
       return;
     }
     this.explorers.shouldHandleDevice(e, device);

     for (Service2 service : services)
       this.explorers.onServiceAdded(e, service, device);
   }

   @Override
   public void deregisterUserListener(DeviceCallback dc) throws TException
   {
   }

   /**
    * Pairs the local device with whatever exporter RegistrarStore holds for the package name.
    */
   @Override
   public DeviceCallback getDataExporterFor(String packageName) {
     Device2 localDevice = CymeRenUtil.getLocalDevice(false);
     return new DeviceCallback(localDevice, RegistrarStore.getInstance().getExporterFor(packageName));
   }

   @Override
   public void close()
   {
   }

   @Override
   public Device2 getFullDeviceInfo() throws TException {
     return CymeRenUtil.getLocalDevice(true);
   }

   @Override
   public Object asBinder() {
     return this;
   }

   /**
    * Null for an empty ID or no match; the first service whose ID equals sid wins.
    */
   @Override
   public Service2 getLocalService(String sid) throws TException {
     if (StringUtil.isEmpty(sid)) {
       return null;
     }
     List<Service2> services = localServices();
     for (Service2 s : services) {
       if (sid.equals(s.getId())) {
         return s;
       }
     }
     return null;
   }

   /**
    * An unknown sid still returns the full device info, with an empty service list.
    */
   @Override
   public DeviceServices getDeviceServicesBySid(String sid) throws TException {
     List<Service2> services = new ArrayList<>();
     Service2 service = getLocalService(sid);
     if (service != null) {
       services.add(service);
     }
     return new DeviceServices(getFullDeviceInfo(), services);
   }

   @Override
   public Service2 getManagerDescription()
   {
     return CymeRenUtil.createDeviceManagerDescription();
   }

   @Override
   public TProcessor getProcessor() {
     return new RemoteServiceProcessor<>(this);
   }

   @Override
   public DeviceConfig getCurrentUserInfo(boolean shouldVerify) throws TException
   {
     return null;
   }

   @Override
   public DeviceServices getDeviceServices() throws TException {
     return new DeviceServices(CymeRenUtil.getLocalDevice(false), localServices());
   }

   @Override
   public void refresh()
   {
   }

   @Override
   public void registerUserListener(DeviceCallback dc, boolean subscribe)
     throws TException
   {
   }

   /**
    * Validation runs on the caller's thread, so bad input throws, but a failure while adding the
    * remote services happens later and is only logged.
    */
   @Override
   public DeviceServices exchangeDeviceServices(final DeviceServices deviceServices, final String explorerId) throws TException {
     if ((deviceServices == null) || (deviceServices.getDevice() == null) || 
       (deviceServices.getServices() == null)) {
       throw new TException("Illegal Arguments. Device/Services cannot be null :" + deviceServices);
     }

     ThreadUtil.runAsync("DeviceManagerService_SvcExchng", new Runnable() {
       @Override
       public void run() {
         try {
           DeviceManagerService.this.remoteServicesFound(deviceServices.getDevice(), deviceServices.getServices(), explorerId);
         }
         catch (TException e) {
           Log2.error("DeviceManagerService", "Exception when adding services from device :" + 
             CymeRenUtil.describeDeviceLegacy(deviceServices.getDevice()), e);
         }
       }
     });
     // The reply is built without waiting for the queued task, so the caller gets the local
     // services even if adding its own fails.
     return new DeviceServices(CymeRenUtil.getLocalDevice(false), ServiceManager.getInstance().getServiceRegistry().getServices());
   }
 }
