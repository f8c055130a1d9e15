/*
 * Wraps a Connect SDK DiscoveryManager so that found TVs are published as a StateFlow of
 * Send2TVDevice values. On its first run, discover takes the manager from Koin, registers the
 * custom SSDP provider for DIAL, turns pairing on, adds this object as listener and starts it;
 * later runs stop and restart it. The add, update and remove callbacks each launch on ioScope and
 * run under one mutex. Each one first copies a matching SSDP ServiceDescription onto the device by
 * IP address, then edits mapDevices and republishes its keys. Discovery failures go to
 * errorPoster.
 */
package com.melvero.mca.go.send2tv.data.discover.connectsdk

import android.annotation.SuppressLint
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.DiscoveryManagerListener
import com.connectsdk.discovery.DiscoveryProvider
import com.connectsdk.service.DIALService
import com.connectsdk.service.DeviceService
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.config.ServiceDescription
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.data.launcher.connectsdk.graphene.toSend2TVDevice
import com.melvero.mca.go.send2tv.error.DiscoveryFailed
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.repository.discover.Discoverer
import com.melvero.mca.go.send2tv.utils.fieldValue
import arrow.core.None
import arrow.core.Option
import arrow.core.Try
import arrow.core.Some
import arrow.core.some
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

class ConnectSDKDiscoverer(
  private val errorPoster: ErrorPoster,
  private val ioScope: CoroutineScope,
) : Discoverer<ConnectableDevice>, DiscoveryManagerListener, KoinComponent {

  /**
   * Empty until the first discover coroutine fills it; while empty, setServiceDescription only
   * logs and leaves the device unchanged.
   */
  @SuppressLint("StaticFieldLeak")
  private var discoveryManager: Option<out DiscoveryManager> = Option.empty()
  /**
   * Rewritten from the keys of mapDevices after every non-null device callback;
   * setDiscoveredDevicesForTesting can overwrite it directly.
   */
  private val _discoveredDevices = MutableStateFlow<List<Send2TVDevice>>(emptyList())
  /**
   * Keyed by the converted Send2TVDevice, so a device that converts to an equal key takes over the
   * existing entry instead of adding a second one.
   */
  override val mapDevices: MutableMap<Send2TVDevice, ConnectableDevice> = mutableMapOf()
  /**
   * One lock shared by the add, update and remove callbacks, so map edits and the republish that
   * follows them never interleave.
   */
  private val deviceMutex = Mutex()

  // Define custom discovery providers/device services here
  private val mapDeviceServices = mapOf<KClass<out DeviceService>, KClass<out DiscoveryProvider>>(
    DIALService::class to CustomSSDPDiscoveryProvider::class,
  )

  private fun MutableMap<Send2TVDevice, ConnectableDevice>.addDevice(
    send2TVDevice: Send2TVDevice,
    connectableDevice: ConnectableDevice,
  ) {
    set(send2TVDevice, connectableDevice)
  }

  /**
   * Services are registered and the listener added before discover calls start on the returned
   * manager, so the custom provider is in place when scanning begins.
   */
  private fun initializeDiscoveryManager(): DiscoveryManager {
    return get<DiscoveryManager>()
      .also {
        registerDeviceServices(it)
        it.setPairingLevel(DiscoveryManager.PairingLevel.ON)
        it.addListener(this)
      }
  }

  private fun registerDeviceServices(discoveryManager: DiscoveryManager) {
    mapDeviceServices
      .forEach { (classKey: KClass<out DeviceService>, discoveryProviderKey: KClass<out DiscoveryProvider>) ->
        discoveryManager.registerDeviceService(
          classKey.java,
          discoveryProviderKey.java,
        )
      }
  }

  private fun MutableMap<Send2TVDevice, ConnectableDevice>.removeDevice(send2TVDevice: Send2TVDevice) {
    remove(send2TVDevice)
  }

  /**
   * Reads the private foundServices map of the CustomSSDPDiscoveryProvider through fieldValue,
   * which yields a Try. It then picks the first description whose ipAddress equals the device's
   * and sets it on the device.
   */
  private fun setServiceDescription(connectableDevice: ConnectableDevice) {
    val foundService = when (val manager = discoveryManager) {
      is None -> manager
      is Some -> Some(
        // Try getting the SSDP discovery provider's foundServices
        manager.t.discoveryProviders
          .firstNotNullOfOrNull { it as? CustomSSDPDiscoveryProvider }
          ?.fieldValue<ConcurrentHashMap<*, ServiceDescription>>("foundServices")
          ?.let { result ->
            when (result) {
              is Try.Failure -> result
              is Try.Success -> Try.Success(
                result.value.values.find { service ->
                  service.ipAddress == connectableDevice.ipAddress
                },
              )
            }
          },
      )
    }
    // A null result means no CustomSSDPDiscoveryProvider was among the providers, and it is
    // silently skipped. A Failure is logged, and a Success with no IP match leaves the device as
    // it was.
    when (foundService) {
      is None -> Send2TVLog.d("Discovery manager not initialized")
      is Some -> when (val result = foundService.t) {
        null -> Unit
        is Try.Failure -> Send2TVLog.e(result.exception)
        is Try.Success -> result.value?.let { connectableDevice.setServiceDescription(it) }
      }
    }
  }

  /**
   * Runs block with the converted device, then republishes every key; a null device only logs, and
   * both the map and the flow stay unchanged.
   */
  private fun updateDiscoveredDevices(
    connectableDevice: ConnectableDevice?,
    block: (Send2TVDevice, ConnectableDevice) -> Unit,
  ) {
    if (connectableDevice != null) {
      Send2TVLog.d(connectableDevice.toString())
      block(
        connectableDevice.toSend2TVDevice(),
        connectableDevice,
      )
      Send2TVLog.d("${mapDevices.keys.map { it.name }}")
      _discoveredDevices.value = mapDevices.keys.toList()
    } else {
      Send2TVLog.d(" Null device found")
    }
  }

  /**
   * Returns as soon as the coroutine is launched, so a caller cannot await the manager starting.
   * Exceptions from the restart are posted instead of escaping the coroutine.
   */
  override suspend fun discover() {
    ioScope.launch {
      when (val manager = discoveryManager) {
        is None -> {
          // Initialize the discovery manager
          discoveryManager = initializeDiscoveryManager()
            .also(DiscoveryManager::start)
            .some()
        }
        is Some -> {
          try {
            manager.t.stop()
            manager.t.start()
          } catch (e: Exception) {
            errorPoster.postError(e)
          }
        }
      }
    }
  }

  override fun onDeviceAdded(manager: DiscoveryManager?, device: ConnectableDevice?) {
    ioScope.launch {
      deviceMutex.withLock {
        Send2TVLog.d("ConnectSDK Device added: ${device?.friendlyName}")
        // The description is set before conversion, so the stored device already carries the
        // matched SSDP data.
        device?.let { setServiceDescription(it) }
        updateDiscoveredDevices(device) { send2TVDevice, connectableDevice ->
          mapDevices.addDevice(send2TVDevice, connectableDevice)
        }
      }
    }
  }

  override fun onDeviceUpdated(manager: DiscoveryManager?, device: ConnectableDevice?) {
    ioScope.launch {
      deviceMutex.withLock {
        Send2TVLog.d("Connectable Device: $device")
        Send2TVLog.d("Send 2 TV Device: ${device?.toSend2TVDevice()}")
        device?.let { setServiceDescription(it) }
        updateDiscoveredDevices(device) { send2TVDevice, connectableDevice ->
          mapDevices.removeDevice(send2TVDevice)
          mapDevices.addDevice(send2TVDevice, connectableDevice)
        }
      }
    }
  }

  override fun onDeviceRemoved(manager: DiscoveryManager?, device: ConnectableDevice?) {
    ioScope.launch {
      deviceMutex.withLock {
        Send2TVLog.d("ConnectSDK Device removed")
        // Removal finds the entry only when converting the removed device gives a key equal to the
        // stored one.
        updateDiscoveredDevices(device) { send2TVDevice, _ ->
          mapDevices.removeDevice(send2TVDevice)
        }
      }
    }
  }

  override fun onDiscoveryFailed(manager: DiscoveryManager?, error: ServiceCommandError?) {
    Send2TVLog.d("Network discovery error")
    // Runs on the caller's thread without the mutex; a null error becomes an empty Option inside
    // DiscoveryFailed.
    errorPoster.postError(DiscoveryFailed("onDiscoveryFailed", error?.let { Option.just(it) } ?: Option.empty()))
  }

  fun setDiscoveredDevicesForTesting(devices: List<Send2TVDevice>) {
    _discoveredDevices.value = devices
  }

  override val discoveredDevices: StateFlow<List<Send2TVDevice>>
    get() = _discoveredDevices
}
