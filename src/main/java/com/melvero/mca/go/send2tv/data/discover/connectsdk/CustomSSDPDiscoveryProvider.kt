/*
 * Finds devices over SSDP by sending M-SEARCH messages and reading both unicast search responses
 * and multicast notifications through a CustomSSDPClient, then fetching each new device's LOCATION
 * description to fill in a ServiceDescription. start opens the client, schedules a search round
 * every ten seconds and starts two reader threads that both hand packets to handleSSDPPacket. A
 * UUID seen for the first time is parked in discoveredServices while its description is fetched in
 * the background, then moved to foundServices and announced to listeners on the UI thread, once
 * per matching filter service ID. Bye-bye notifications and entries not heard from for sixty
 * seconds are removed and announced as lost.
 */
package com.melvero.mca.go.send2tv.data.discover.connectsdk

import android.content.Context
import com.connectsdk.core.Util
import com.connectsdk.discovery.DiscoveryFilter
import com.connectsdk.discovery.DiscoveryProvider
import com.connectsdk.discovery.DiscoveryProviderListener
import com.connectsdk.discovery.provider.ssdp.SSDPClient
import com.connectsdk.discovery.provider.ssdp.SSDPDevice
import com.connectsdk.discovery.provider.ssdp.SSDPPacket
import com.connectsdk.service.config.ServiceDescription
import com.melvero.mca.go.send2tv.log.Send2TVLog
import java.io.IOException
import java.net.InetAddress
import java.net.URL
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern
import javax.xml.parsers.ParserConfigurationException
import org.xml.sax.SAXException

/**
 * SSDP discovery provider that listens for SSDP responses and notifications through a [CustomSSDPClient].
 */
class CustomSSDPDiscoveryProvider(private val context: Context) : DiscoveryProvider {

    companion object {
        /**
         * Header keys that carry the service type: ST in search responses, NT in NOTIFY messages.
         */
        private const val SEARCH_SSDP_PACKET_TYPE = "ST"
        private const val NOTIFY_SSDP_PACKET_TYPE = "NT"

        private const val NTS_SSDP_PACKET_DATA = "NTS"
        private const val LOCATION_PACKET_DATA = "LOCATION"
        private const val USN_SSDP_PACKET_DATA = "USN"

        /**
         * Port written into each new placeholder description; the fetched device's own port
         * replaces it once its description is parsed.
         */
        private const val PORT = 3001
    }

    /**
     * Guards start against running twice; it is only changed inside the synchronized start and
     * stop.
     */
    private var isRunning = false

    /**
     * Runs sendSearch periodically; stop cancels it and newSendSearchSchedule replaces it when
     * scheduling on a canceled timer fails.
     */
    @Volatile private var scanTimer: Timer? = null

    /**
     * Null while stopped or when no local IP address was found; both reader loops stop when they
     * see null.
     */
    private var ssdpClient: CustomSSDPClient? = null

    private val serviceListeners = CopyOnWriteArrayList<DiscoveryProviderListener>()
    /**
     * A var because setFilters swaps in the caller's list wholesale.
     */
    private var serviceFilters: MutableList<DiscoveryFilter> = CopyOnWriteArrayList()

    /**
     * UUIDs whose description has been fetched and announced; lastDetection on each entry is
     * refreshed by every matching packet.
     */
    private val foundServices = ConcurrentHashMap<String, ServiceDescription>()
    /**
     * UUIDs seen but still being fetched, so that repeated packets for the same device do not
     * start a second fetch.
     */
    private val discoveredServices = ConcurrentHashMap<String, ServiceDescription>()

    private var responseThread: Thread? = null
    private var notifyThread: Thread? = null

    /**
     * Captures the text after "uuid:" up to the first "::" or the end, e.g. USN
     * "uuid:abc-1::urn:x" gives "abc-1" and "uuid:abc-1" gives "abc-1".
     */
    private val uuidReg = Pattern.compile("(?<=uuid:)(.+?)(?=(::)|\$)")

    private fun createSocket(source: InetAddress) = CustomSSDPClient(source)

    /**
     * Blocks on unicast replies to M-SEARCH; the loop ends when ssdpClient is null at the check or
     * when a receive or parse throws.
     */
    private val responseHandler = Runnable {
        try {
            do {
                if (ssdpClient == null) break
                val packet = SSDPPacket(ssdpClient!!.responseReceive())
                handleSSDPPacket(packet)
            } while (true)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /**
     * Same loop as responseHandler, but reading multicast traffic such as NOTIFY alive and bye-bye
     * messages.
     */
    private val respNotifyHandler = Runnable {
        try {
            do {
                if (ssdpClient == null) break
                val packet = SSDPPacket(ssdpClient!!.multicastReceive())
                handleSSDPPacket(packet)
            } while (true)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /**
     * A malformed LOCATION raises MalformedURLException, an IOException, so such a device is
     * dropped here without being fetched.
     */
    private fun getLocationData(location: String, uuid: String, serviceFilter: String) {
        try {
            getLocationData(URL(location), uuid, serviceFilter)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs off the caller's thread; the parsed data is applied only if the UUID's placeholder is
     * still in discoveredServices, and the UUID is removed from it either way, so a failed fetch
     * can be retried on the next packet.
     */
    private fun getLocationData(location: URL, uuid: String, serviceFilter: String) {
        Util.runInBackground({
            var newDevice: SSDPDevice? = null
            try {
                newDevice = SSDPDevice(location, serviceFilter)
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ParserConfigurationException) {
                e.printStackTrace()
            } catch (e: SAXException) {
                e.printStackTrace()
            }

            if (newDevice != null) {
                // The UUID comes from the packet's USN, not from the fetched description.
                newDevice.UUID = uuid

                val existingService = discoveredServices[uuid]

                Send2TVLog.i("CustomSSDPDiscoveryProvider", "SSDPDevice found: " + newDevice.toString())

                // Copies onto the placeholder made in handleSSDPPacket, keeping the IP address
                // taken from the packet's sender.
                if (existingService != null) {
                    existingService.serviceFilter = serviceFilter

                    existingService.friendlyName = newDevice.friendlyName
                    existingService.modelName = newDevice.modelName
                    existingService.modelNumber = newDevice.modelNumber
                    existingService.modelDescription = newDevice.modelDescription
                    existingService.manufacturer = newDevice.manufacturer
                    existingService.applicationURL = newDevice.applicationURL
                    existingService.serviceList = newDevice.serviceList
                    existingService.responseHeaders = newDevice.headers
                    existingService.locationXML = newDevice.locationXML
                    existingService.serviceURI = newDevice.serviceURI
                    existingService.port = newDevice.port

                    // Stored as found before listeners hear of it, so packets arriving from now on
                    // only refresh lastDetection.
                    foundServices[uuid] = existingService

                    notifyListenersOfNewService(existingService)
                }
            }

            discoveredServices.remove(uuid)
        }, true)
    }

    private fun handleSSDPPacket(packet: SSDPPacket?) {
        // Packets without headers or a start line are dropped.
        if (packet == null || packet.data.isEmpty() || packet.type == null) return // we can't use a packet we can't understand

        // Anything that is not a NOTIFY is read as a search response, so its service type comes
        // from ST.
        val packetType = if (packet.type == "NOTIFY * HTTP/1.1") NOTIFY_SSDP_PACKET_TYPE else SEARCH_SSDP_PACKET_TYPE
        val serviceFilter = packet.data[packetType] ?: return

        // M-SEARCH requests carry an ST header too, so they are excluded after the lookup rather
        // than before it.
        if ("M-SEARCH * HTTP/1.1" == packet.type) return

        // check whether this filter is currently being searched for
        if (!isSearchingForFilter(serviceFilter)) return

        val serviceName = packet.data[USN_SSDP_PACKET_DATA] ?: return
        if (serviceName.isEmpty()) return

        // get the UUID which should be the first part of the data after "uuid:"
        val uuidMatcher = uuidReg.matcher(serviceName)
        val foundMatch = uuidMatcher.find()
        if (!foundMatch) return

        val uuid = uuidMatcher.group()

        // Only devices already in foundServices are announced as lost; a UUID whose fetch is still
        // running is left alone.
        if ("ssdp:byebye" == packet.data[NTS_SSDP_PACKET_DATA]) {
            // a device sent a bye-bye, so we should remove its data
            val description = foundServices[uuid]
            if (description != null) {
                foundServices.remove(uuid)
                notifyListenersOfLostService(description)
            }
        } else {
            val location = packet.data[LOCATION_PACKET_DATA] ?: return
            if (location.isEmpty()) return

            var existingLocation = foundServices[uuid]
            val discoveredLocation = discoveredServices[uuid]

            // First sighting only: a placeholder is recorded and a fetch started; its
            // lastDetection is set just below.
            if (existingLocation == null && discoveredLocation == null) {
                // register that I've seen this UUID but haven't processed it yet
                // so we don't process it twice on accident
                existingLocation = ServiceDescription()
                existingLocation.uuid = uuid
                existingLocation.serviceFilter = serviceFilter
                existingLocation.ipAddress = packet.datagramPacket.getAddress().hostAddress
                existingLocation.port = PORT

                discoveredServices[uuid] = existingLocation

                // we don't know about this service yet, so get more info about it
                getLocationData(location, uuid, serviceFilter)
            }

            // When the UUID is only in discoveredServices this is still null, so in-flight entries
            // get no timestamp refresh.
            if (existingLocation != null) {
                existingLocation.lastDetection = Date().time
            }
        }
    }

    private fun isSearchingForFilter(searchedFilter: String): Boolean {
        for (filter in serviceFilters) {
            if (filter.serviceFilter == searchedFilter) return true
        }

        return false
    }

    /**
     * Sends one removal per service ID registered for this filter, each on a clone with serviceID
     * set; filters without a service ID produce no event.
     */
    private fun notifyListenersOfLostService(description: ServiceDescription) {
        val serviceFilter = description.serviceFilter

        for (serviceId in serviceIdsForFilter(serviceFilter)) {
            val devDesc = description.clone()
            devDesc.serviceID = serviceId

            Util.runOnUI {
                for (listener in serviceListeners) {
                    listener.onServiceRemoved(this@CustomSSDPDiscoveryProvider, devDesc)
                }
            }
        }
    }

    /**
     * Mirrors notifyListenersOfLostService with onServiceAdded.
     */
    private fun notifyListenersOfNewService(description: ServiceDescription) {
        val serviceFilter = description.serviceFilter

        for (serviceId in serviceIdsForFilter(serviceFilter)) {
            val devDesc = description.clone()
            devDesc.serviceID = serviceId

            Util.runOnUI {
                for (listener in serviceListeners) listener.onServiceAdded(this@CustomSSDPDiscoveryProvider, devDesc)
            }
        }
    }

    /**
     * If Util.getIpAddress returns null, ssdpClient stays null and the reader threads exit at
     * once.
     */
    private fun openSocket() {
        if (ssdpClient != null && ssdpClient!!.isConnected) return

        try {
            val sourceAddress = Util.getIpAddress(context)
            if (sourceAddress != null) {
                ssdpClient = createSocket(sourceAddress)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Timer.schedule throws IllegalStateException on a canceled timer, as after stop, so a fresh
     * Timer is created and scheduling retried.
     */
    private fun newSendSearchSchedule() {
        try {
            sendSearchSchedule()
        } catch (e: IllegalStateException) {
            scanTimer = Timer()
            newSendSearchSchedule()
        }
    }

    private fun sendSearch() {
        var delete: ServiceDescription?
        val stale = ArrayList<String>()
        // Entries older than sixty seconds are stale; e.g. now 100000 gives cutoff 40000, so
        // lastDetection 39999 is dropped while 40000 stays.
        val cutoff = Date().time - 60000

        for (key in foundServices.keys) {
            val foundServiceDesc = foundServices[key]

            if (foundServiceDesc == null || foundServiceDesc.lastDetection < cutoff) stale.add(key)
        }

        // Stale keys are collected first and removed in a second pass, each announced as lost
        // before removal.
        for (key in stale) {
            delete = foundServices[key]
            if (delete != null) notifyListenersOfLostService(delete)

            foundServices.remove(key)
        }

        rescan()
    }

    private fun sendSearchSchedule() {
        val searchTimerTask = object : TimerTask() {
            override fun run() {
                sendSearch()
            }
        }

        // First run after 100 ms, then every 10000 ms, so a live device gets about six search
        // rounds to answer before it turns stale.
        scanTimer?.schedule(searchTimerTask, 100, 10000)
            ?: throw UninitializedPropertyAccessException("scanTimer")
    }

    /**
     * Collects the service IDs of every filter whose service type equals filter; duplicates are
     * kept if several filters share an ID.
     */
    private fun serviceIdsForFilter(filter: String): List<String> {
        val serviceIds = ArrayList<String>()

        for (serviceFilter in serviceFilters) {
            if (serviceFilter.serviceFilter == filter) {
                if (serviceFilter.serviceId != null) serviceIds.add(serviceFilter.serviceId!!)
            }
        }

        return serviceIds
    }

    /**
     * Initializes a SSDP Client with the necessary information and begins listening for SSDP packets.
     */
    @Synchronized
    override fun start() {
        // Repeated start calls while running do nothing.
        if (isRunning) {
            return
        }
        isRunning = true

        openSocket()

        if (scanTimer == null) {
            scanTimer = Timer()
        }
        // scanTimer is non-null here; if an earlier stop canceled it, newSendSearchSchedule
        // replaces it.
        newSendSearchSchedule()

        // Both threads read from the shared ssdpClient, one for unicast responses and one for
        // multicast traffic.
        responseThread = Thread(responseHandler)
        try {
            responseThread!!.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        notifyThread = Thread(respNotifyHandler)
        try {
            notifyThread!!.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops the SSDP client from listening to any new SSDP packets and tears down the instance.
     */
    @Synchronized
    override fun stop() {
        // Cancels the periodic search, interrupts the reader threads and closes the client;
        // nulling ssdpClient makes the reader loops exit at their next check.
        isRunning = false
        if (scanTimer != null) {
            scanTimer!!.cancel()
        }

        if (responseThread != null) {
            responseThread!!.interrupt()
            responseThread = null
        }

        if (notifyThread != null) {
            notifyThread!!.interrupt()
            notifyThread = null
        }

        if (ssdpClient != null) {
            ssdpClient!!.close()
            ssdpClient = null
        }
    }

    /**
     * Resets the SSDP Client and clears out any found services.
     */
    override fun reset() {
        // Discovery state is cleared only after stopping, and listeners get no removal events for
        // the cleared services.
        stop()

        foundServices.clear()
        discoveredServices.clear()
    }

    /**
     * Restarts the SSDP client.
     */
    override fun restart() {
        stop()
        start()
    }

    /**
     * Send out requests to all filters (implementation specific)
     *
     * Currently for SSDP, this means sending an M-SEARCH packet to the multicast address
     */
    override fun rescan() {
        // Each filter gets three M-SEARCH sends at 0, 1000 and 2000 ms on its own Timer, which
        // cancels itself after the last send.
        val second = 1000
        for (filter in serviceFilters) {

            val search = SSDPClient.getSSDPSearchMessage(filter.serviceFilter)

            var i = 0
            val maxPackets = 3
            val timer = Timer()
            while (i < maxPackets) {
                val isLast = i == maxPackets - 1
                val timerTask = object : TimerTask() {
                    override fun run() {
                        try {
                            // Skipped without error when the client is null, as before start or
                            // after stop.
                            ssdpClient?.send(search)
                        } catch (ex: IOException) {
                            ex.printStackTrace()
                        } finally {
                            if (isLast) timer.cancel()
                        }
                    }
                }

                timer.schedule(timerTask, (i * second).toLong())
                i++
            }
        }
    }

    /**
     * Add a DiscoveryProviderListener to the DiscoveryProvider
     */
    override fun addListener(listener: DiscoveryProviderListener) {
        serviceListeners.add(listener)
    }

    /**
     * Remove a DiscoveryProviderListener from the DiscoveryProvider
     */
    override fun removeListener(listener: DiscoveryProviderListener) {
        serviceListeners.remove(listener)
    }

    /**
     * Filters without a service type are rejected and only logged.
     */
    override fun addDeviceFilter(filter: DiscoveryFilter) {
        if (filter.serviceFilter != null) {
            serviceFilters.add(filter)
        } else {
            Send2TVLog.e("CustomSSDPDiscoveryProvider", filter.toString() + " is not a valid filter for SSDP!")
        }
    }

    override fun removeDeviceFilter(filter: DiscoveryFilter) {
        serviceFilters.remove(filter)
    }

    override fun setFilters(filters: MutableList<DiscoveryFilter>) {
        // The list is kept by reference, so later addDeviceFilter and removeDeviceFilter calls
        // modify the caller's list.
        serviceFilters = filters
    }

    override fun isEmpty(): Boolean {
        // Empty means no filters, regardless of any found services.
        return serviceFilters.isEmpty()
    }
}
