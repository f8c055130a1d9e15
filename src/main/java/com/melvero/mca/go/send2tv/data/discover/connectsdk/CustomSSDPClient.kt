package com.melvero.mca.go.send2tv.data.discover.connectsdk

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.NetworkInterface

/**
 * SSDP sockets on the local address [source]: searches go out to the SSDP multicast group from a
 * unicast socket, whose answers [responseReceive] reads; [multicastReceive] reads the NOTIFY
 * announcements sent to the group.
 */
class CustomSSDPClient(source: InetAddress) {

    private val multicastGroup = InetSocketAddress(InetAddress.getByName(MULTICAST_ADDRESS), MULTICAST_PORT)
    private val networkInterface: NetworkInterface? = NetworkInterface.getByInetAddress(source)

    private val datagramSocket = DatagramSocket(null).apply {
        reuseAddress = true
        bind(InetSocketAddress(source, 0))
    }

    private val multicastSocket = MulticastSocket(MULTICAST_PORT).apply {
        networkInterface?.let { setNetworkInterface(it) }
        joinGroup(multicastGroup, networkInterface)
    }

    /**
     * True while both sockets are open.
     */
    val isConnected: Boolean
        get() = !datagramSocket.isClosed && !multicastSocket.isClosed

    /**
     * Sends [data] (an SSDP message) to the multicast group.
     */
    @Throws(IOException::class)
    fun send(data: String) {
        val bytes = data.toByteArray()
        datagramSocket.send(DatagramPacket(bytes, bytes.size, multicastGroup))
    }

    /**
     * Blocks until an answer to a search arrives.
     */
    @Throws(IOException::class)
    fun responseReceive(): DatagramPacket = receive(datagramSocket)

    /**
     * Blocks until an announcement sent to the group arrives.
     */
    @Throws(IOException::class)
    fun multicastReceive(): DatagramPacket = receive(multicastSocket)

    private fun receive(socket: DatagramSocket): DatagramPacket {
        val buffer = ByteArray(BUFFER_SIZE)
        return DatagramPacket(buffer, buffer.size).also { socket.receive(it) }
    }

    /**
     * Leaves the group and closes both sockets; blocked receives then throw.
     */
    fun close() {
        try {
            multicastSocket.leaveGroup(multicastGroup, networkInterface)
        } catch (e: IOException) {
            // the socket may already be unusable; it is closed below either way
        }
        multicastSocket.close()
        datagramSocket.close()
    }

    companion object {
        const val MULTICAST_ADDRESS = "239.255.255.250"
        const val MULTICAST_PORT = 1900
        private const val BUFFER_SIZE = 1024
    }
}
