/*
 * Finds devices on the local network by sending one JSON query over UDP and collecting JSON
 * replies until none arrive within the timeout. discover() resolves the target, opens a socket on
 * a random local port, sends the query, then reads replies into a shared list, keeping each serial
 * number once. However it ends (by timeout, error or stop()), it closes the socket and hands a
 * copy of the list to onDevicesFound. The socket field and running flag are shared with stop(),
 * which can end a blocked read from another thread.
 */
package com.beldenex.nastv.ui

import android.util.Log
import com.google.gson.Gson
import org.json.JSONObject
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.InetAddress
import java.net.MulticastSocket
import java.net.NetworkInterface
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Device discovery client - sends discovery requests via UDP and parses responses
 */
class DeviceDiscovery(
    private val onDevicesFound: (List<SdkDeviceInfo>) -> Unit,
    private val addr: String = "239.0.0.88",
    private val port: Int = 90
) {
    companion object {
        private const val TAG = "DeviceDiscovery"
        /**
         * Applies to each receive on its own, so every reply restarts the wait, and discovery ends
         * only after this many milliseconds with no reply.
         */
        private const val TIMEOUT_MS = 2500
        /**
         * A reply longer than this is truncated by the receive call, so its JSON would normally
         * fail to parse and only be logged.
         */
        private const val BUFFER_SIZE = 4096
    }

    private var socket: DatagramSocket? = null
    private var running = false
    private val gson = Gson()
    private val queryString = "{\"action\":\"discover\",\"magic\":\"magic-code\"}"
    /**
     * Cleared at the start of discover() and filled by it; discover() returns this same list, so
     * an earlier result changes when discover() runs again, while listeners get a copy.
     */
    private val discoveredDevices = mutableListOf<SdkDeviceInfo>()

    /**
     * Data class representing SDK device information
     */
    data class SdkDeviceInfo(
        val nas_sn: String = "",
        val admin_phone: String = "",
        val admin_email: String = "",
        val nas_model: String = "",
        val nas_status: Int = 0,
        val addr: String = "",
        val updateTime: String = "",
        val is_stable: Boolean = false,
        val firmwareVersion: String = "",
        val version: String = "",
        val online: Int = 0,
        val heartBeatTime: String = "",
        val magic: String = "",
        val action: String = ""
    )

    /**
     * Start device discovery
     * @return List of discovered devices
     */
    suspend fun discover(): List<SdkDeviceInfo> {
        Log.d(TAG, "Start discovery: addr=$addr, port=$port")
        discoveredDevices.clear()

        // Every exit below, including the early returns, passes through finally, so the socket is
        // closed and onDevicesFound runs, with an empty list on those early returns.
        try {
            // Resolve address
            val inetAddress = try {
                InetAddress.getByName(addr)
            } catch (e: UnknownHostException) {
                Log.e(TAG, "Invalid address: $addr", e)
                return discoveredDevices
            }

            // Create socket on a random port
            socket = try {
                // For a multicast target the socket also joins the group; a failed join is only
                // logged, since the query can still be sent and replies sent straight to this
                // socket's port can still be received.
                if (inetAddress.isMulticastAddress) {
                    // Use MulticastSocket with port 0 for multicast addresses
                    val multicastSocket = MulticastSocket(0)
                    multicastSocket.reuseAddress = true
                    multicastSocket.soTimeout = TIMEOUT_MS
                    Log.d(TAG, "Created MulticastSocket on random port")

                    // Try to join multicast group, but don't fail if it doesn't work
                    try {
                        multicastSocket.joinGroup(inetAddress)
                        Log.d(TAG, "Joined multicast group: $addr")
                    } catch (e: Exception) {
                        Log.w(TAG, "Failed to join multicast group", e)
                    }
                    multicastSocket
                } else {
                    // Use regular DatagramSocket with port 0 for non-multicast addresses
                    val datagramSocket = DatagramSocket(0)
                    datagramSocket.reuseAddress = true
                    datagramSocket.soTimeout = TIMEOUT_MS
                    Log.d(TAG, "Created DatagramSocket on random port")
                    datagramSocket
                }
            } catch (e: SocketException) {
                Log.e(TAG, "Failed to create Socket, try DatagramSocket again", e)
                // Fallback to simple DatagramSocket
                val datagramSocket = DatagramSocket(0)
                datagramSocket.reuseAddress = true
                datagramSocket.soTimeout = TIMEOUT_MS
                datagramSocket
            }

            // Build discovery packet
            val queryData = queryString.toByteArray()
            val packet = DatagramPacket(
                queryData,
                queryData.size,
                inetAddress,
                port
            )

            // Send discovery packet
            try {
                socket?.send(packet)
                Log.d(TAG, "Sent discovery packet: $queryString")
            } catch (e: IOException) {
                Log.e(TAG, "Failed to send packet", e)
                return discoveredDevices
            }

            // Receive responses
            running = true
            // One buffer serves every receive; each packet's length limits the bytes decoded, so
            // leftovers from a longer earlier reply are never read.
            val buffer = ByteArray(BUFFER_SIZE)

            Log.d(TAG, "Start listening for responses (timeout: $TIMEOUT_MS ms)")
            while (running) {
                try {
                    val responsePacket = DatagramPacket(buffer, BUFFER_SIZE)
                    // A stop() from another thread leaves no socket: the discovery ends.
                    (socket ?: break).receive(responsePacket)

                    val responseData = String(responsePacket.data, 0, responsePacket.length)
                    Log.d(TAG, "Received response: $responseData")

                    // Parse response
                    try {
                        val jsonObject = JSONObject(responseData)
                        // A reply counts only when status is true and msg is an object; anything
                        // else, including text that is not JSON, is logged and ignored while the
                        // loop keeps listening.
                        val status = jsonObject.optBoolean("status", false)

                        if (status) {
                            if (jsonObject.has("msg")) {
                                val msgObject = jsonObject.getJSONObject("msg")
                                // Gson matches JSON keys to the field names exactly as written;
                                // missing keys keep the constructor defaults, so a reply without
                                // nas_sn gets an empty string and is skipped below.
                                val device = gson.fromJson(
                                    msgObject.toString(),
                                    SdkDeviceInfo::class.java
                                )

                                // Add device if nas_sn is not empty and not duplicate
                                if (device.nas_sn.isNotEmpty()) {
                                    // Duplicates are judged by nas_sn alone, so the first reply
                                    // from a device is kept; replies A, B, A store A then B.
                                    val exists = discoveredDevices.any { it.nas_sn == device.nas_sn }
                                    if (!exists) {
                                        discoveredDevices.add(device)
                                    } else {
                                        Log.d(TAG, "Device already exists: ${device.nas_sn}")
                                    }
                                } else {
                                    Log.w(TAG, "Device has empty nasSN, skipping")
                                }
                            } else {
                                Log.w(TAG, "Response missing 'msg' field")
                            }
                        } else {
                            Log.w(TAG, "Response status is false or missing, skipping")
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Error parsing response", e)
                        Log.e(TAG, "Raw response data: $responseData")
                    }
                } catch (e: SocketTimeoutException) {
                    // Timeout reached, stop running
                    Log.d(TAG, "Socket timeout - discovery finished")
                    running = false
                } catch (e: SocketException) {
                    // Closing the socket in stop() makes a blocked receive throw; running is
                    // already false then, so the error is not logged and the loop ends quietly.
                    if (running) {
                        Log.e(TAG, "Socket error during listen", e)
                        running = false
                    }
                }
            }
        } catch (e: IOException) {
            Log.e(TAG, "Error during device discovery", e)
        } finally {
            Log.d(TAG, "Discovery finished, found ${discoveredDevices.size} devices")
            stop()
            // toList() passes a snapshot, so a later discover() clearing discoveredDevices does
            // not alter what the listener received.
            onDevicesFound(discoveredDevices.toList())
        }

        return discoveredDevices
    }

    /**
     * Get available network interface (prefer WiFi)
     */
    private fun getAvailableNetworkInterface(): NetworkInterface? {
        // Makes two passes: first an up, non-loopback interface whose name contains wlan and which
        // has an IPv4 address; failing that, the first up, non-loopback interface of any kind. An
        // error while listing, or finding nothing, gives null.
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                if (networkInterface.isUp && !networkInterface.isLoopback) {
                    // Prefer WiFi interface (names typically contain "wlan")
                    val name = networkInterface.name
                    if (name.contains("wlan", ignoreCase = true)) {
                        // Check if this interface has IPv4 address
                        val addresses = networkInterface.inetAddresses
                        while (addresses.hasMoreElements()) {
                            val address = addresses.nextElement()
                            if (address is Inet4Address) {
                                return networkInterface
                            }
                        }
                    }
                }
            }

            // If no WiFi found, return first available interface
            val iterator = NetworkInterface.getNetworkInterfaces()
            while (iterator.hasMoreElements()) {
                val networkInterface = iterator.nextElement()
                if (networkInterface.isUp && !networkInterface.isLoopback) {
                    return networkInterface
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error getting network interface", e)
        }
        return null
    }

    /**
     * Stop discovery and clean up resources
     */
    fun stop() {
        // Can be called more than once: a later call finds socket null and only resets the flag.
        // Clearing socket also makes a receive loop that is between reads break out.
        running = false
        socket?.close()
        socket = null
    }
}
